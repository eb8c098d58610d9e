/*
 * Declares the add and remove operations that apply servlets, tag libraries and context parameters
 * to a web application descriptor model; it is implemented here for the J2EE and Java EE models.
 */
package com.torvevia.crystalreports.integration.eclipse.facets.shared;

import com.torvevia.sdks.manager.model.ContextParam;
import com.torvevia.sdks.manager.model.Servlet;
import com.torvevia.sdks.manager.model.Taglib;

import java.util.List;

public interface IWebAppWrapper
{
	void configureServlets(List<Servlet> servletsToAdd);
	void configureTaglibs(List<Taglib> taglibsToAdd);
	void configureContextParams(List<ContextParam> contextParamsToAdd);
	void deconfigureServlets(List<Servlet> servletsToRemove);
	void deconfigTaglibs(List<Taglib> taglibsToRemove);
	void deconfigContextParams(List<ContextParam> contextParamsToRemove);

}
