/*
 * Immutable value for one servlet declaration: the constructor sets name, implementing class,
 * description, load-on-startup order and a single URL pattern, and the getters only read them
 * back.
 */
package com.torvevia.sdks.manager.model;

/**
 * A servlet a library registers in web.xml, with one URL mapping.
 */
public class Servlet {

	private final String name;
	private final String className;
	private final String description;
	/**
	 * A plain int rather than a nullable Integer, so "no load-on-startup" is stored as the
	 * sentinel named in the constructor's doc.
	 */
	private final int loadOnStartup;
	private final String urlMapping;

	/**
	 * @param loadOnStartup -1 for none
	 */
	public Servlet(String name, String className, String description, int loadOnStartup, String urlMapping) {
		this.name = name;
		this.className = className;
		this.description = description;
		this.loadOnStartup = loadOnStartup;
		this.urlMapping = urlMapping;
	}

	public String getName() {
		return name;
	}

	public String getClassName() {
		return className;
	}

	public String getDescription() {
		return description;
	}

	public int getLoadOnStartup() {
		return loadOnStartup;
	}

	public String getUrlMapping() {
		return urlMapping;
	}
}
