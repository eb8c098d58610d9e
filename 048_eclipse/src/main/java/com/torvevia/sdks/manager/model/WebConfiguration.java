/*
 * Collects the servlets, context params and taglibs one library version adds to web.xml; like
 * Version, it is filled by adding to the live lists its getters return.
 */
package com.torvevia.sdks.manager.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The web.xml entries of a library version.
 */
public class WebConfiguration implements IConfiguration {

	private final List<Servlet> servlets = new ArrayList<Servlet>();
	private final List<ContextParam> contextParams = new ArrayList<ContextParam>();
	private final List<Taglib> taglibs = new ArrayList<Taglib>();

	public List<Servlet> getServlets() {
		return servlets;
	}

	public List<ContextParam> getContextParams() {
		return contextParams;
	}

	public List<Taglib> getTaglibs() {
		return taglibs;
	}
}
