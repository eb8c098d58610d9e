/*
 * Applies servlet, tag library and context parameter changes directly to the J2EE WebApp
 * descriptor model given at construction. Each configure method converts the model-independent
 * objects into J2EE model objects and appends them. Each removal method finds existing entries by
 * name or URI and drops them. Nothing here saves the model, so writing it out is left to the
 * caller.
 */
package com.torvevia.crystalreports.integration.eclipse.facets.shared;

import com.torvevia.sdks.manager.model.ContextParam;
import com.torvevia.sdks.manager.model.Servlet;
import com.torvevia.sdks.manager.model.Taglib;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jst.j2ee.common.CommonFactory;
import org.eclipse.jst.j2ee.common.ParamValue;
import org.eclipse.jst.j2ee.webapplication.ServletMapping;
import org.eclipse.jst.j2ee.webapplication.ServletType;
import org.eclipse.jst.j2ee.webapplication.TagLibRef;
import org.eclipse.jst.j2ee.webapplication.WebApp;
import org.eclipse.jst.j2ee.webapplication.WebapplicationFactory;

class J2EEWebAppWrapper implements IWebAppWrapper
{
	private WebApp webApp;
	
	J2EEWebAppWrapper(WebApp webApp)
	{
		this.webApp = webApp;
	}
	
	public void configureContextParams(List<ContextParam> contextParamsToAdd)
	{
		for (ContextParam contextParamToAdd : contextParamsToAdd)
		{
			ParamValue contextParam = CommonFactory.eINSTANCE.createParamValue();
			contextParam.setName(contextParamToAdd.getName());
			contextParam.setValue(contextParamToAdd.getValue());

			// Parameters are appended without checking for an existing one of the same name, so
			// repeated calls add duplicates.
			webApp.getContextParams().add(contextParam);
		}
	}
	
	public void configureServlets(List<Servlet> servletsToAdd)
	{
		for (Servlet servletToAdd : servletsToAdd)
		{
			ServletType type = WebapplicationFactory.eINSTANCE.createServletType();
			type.setClassName(servletToAdd.getClassName());
	
			org.eclipse.jst.j2ee.webapplication.Servlet servlet = WebapplicationFactory.eINSTANCE.createServlet();
			servlet.setServletName(servletToAdd.getName());
			servlet.setWebType(type);
			servlet.setDescription(servletToAdd.getDescription());
			// A load-on-startup value below zero leaves the attribute unset; -1 omits it, while 0
			// sets it.
			if (servletToAdd.getLoadOnStartup() > -1)
				servlet.setLoadOnStartup(servletToAdd.getLoadOnStartup());
			
			// Each new servlet, mapping and tag library reference is linked to the WebApp before
			// it is added to that WebApp's list.
			servlet.setWebApp(webApp);
	
			webApp.getServlets().add(servlet);
	
			ServletMapping mapping = WebapplicationFactory.eINSTANCE.createServletMapping();
			mapping.setServlet(servlet);
			mapping.setUrlPattern(servletToAdd.getUrlMapping());
			mapping.setWebApp(webApp);
			webApp.getServletMappings().add(mapping);
		}
	}
	
	public void configureTaglibs(List<Taglib> taglibsToAdd)
	{
		for (Taglib taglibToAdd : taglibsToAdd)
		{
			TagLibRef taglib =  WebapplicationFactory.eINSTANCE.createTagLibRef();
			taglib.setTaglibLocation(taglibToAdd.getLocation());
			taglib.setTaglibURI(taglibToAdd.getUri());
			
			taglib.setWebApp(webApp);
			
			webApp.getTagLibs().add(taglib);
		}
	}
	
	public void deconfigContextParams(List<ContextParam> contextParamsToRemove)
	{
		for (ContextParam paramToRemove : contextParamsToRemove)
		{
			// A fresh iterator is used for each requested name, and removing through it avoids a
			// ConcurrentModificationException; every entry with a matching name is dropped, not
			// just the first.
			Iterator existingItr = this.webApp.getContextParams().iterator();
			while (existingItr.hasNext())
			{
				ParamValue contextParam = (ParamValue) existingItr.next();
				if (contextParam.getName().equals(paramToRemove.getName()))
					existingItr.remove();
			}
		}
	}
			
	public void deconfigTaglibs(List<Taglib> taglibsToRemove)
	{
		for (Taglib taglibToRemove : taglibsToRemove)
		{
			Iterator existingItr = this.webApp.getTagLibs().iterator();
			while (existingItr.hasNext())
			{
				TagLibRef taglib = (TagLibRef) existingItr.next();
				// Tag libraries are matched by URI only; location is ignored.
				if (taglib.getTaglibURI().equals(taglibToRemove.getUri()))
					existingItr.remove();
			}
		}
	}

	public void deconfigureServlets(List<Servlet> servletsToRemove)
	{
		for (Servlet servletToRemove : servletsToRemove)
		{
			org.eclipse.jst.j2ee.webapplication.Servlet servlet = this.webApp.getServletNamed(servletToRemove.getName());
			// The mapping is looked up from the servlet object found by name, and then both are
			// removed from their lists.
			ServletMapping mapping = this.webApp.getServletMapping(servlet);
	
			this.webApp.getServlets().remove(servlet);
			this.webApp.getServletMappings().remove(mapping);
		}
	}
}
