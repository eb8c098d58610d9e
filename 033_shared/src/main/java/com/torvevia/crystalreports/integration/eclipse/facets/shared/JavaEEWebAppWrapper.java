/*
 * Applies servlet, tag library and context parameter changes to a Java EE WebApp descriptor model
 * through its IModelProvider. Each method first builds or collects the affected model objects
 * outside the model. It then makes all its list edits inside a single provider.modify call with
 * FORCESAVE, and most methods skip that call when nothing was built or found. Servlets and
 * mappings are linked by servlet name, and the two private helpers use that name to find existing
 * entries for removal.
 */
package com.torvevia.crystalreports.integration.eclipse.facets.shared;

import com.torvevia.sdks.manager.model.ContextParam;
import com.torvevia.sdks.manager.model.Servlet;
import com.torvevia.sdks.manager.model.Taglib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jst.j2ee.model.IModelProvider;
import org.eclipse.jst.javaee.core.Description;
import org.eclipse.jst.javaee.core.JavaeeFactory;
import org.eclipse.jst.javaee.core.ParamValue;
import org.eclipse.jst.javaee.core.UrlPatternType;
import org.eclipse.jst.javaee.jsp.JspConfig;
import org.eclipse.jst.javaee.jsp.JspFactory;
import org.eclipse.jst.javaee.jsp.TagLib;
import org.eclipse.jst.javaee.web.ServletMapping;
import org.eclipse.jst.javaee.web.WebApp;
import org.eclipse.jst.javaee.web.WebFactory;

class JavaEEWebAppWrapper implements IWebAppWrapper
{
	private WebApp webApp;
	/**
	 * The provider through which every change to webApp is made; all edits go through its modify
	 * call.
	 */
	private IModelProvider provider;
	
	JavaEEWebAppWrapper(WebApp webApp, IModelProvider provider)
	{
		this.webApp = webApp;
		this.provider = provider;
	}
	
	public void configureContextParams(List<ContextParam> contextParamsToAdd)
	{
		// Objects are built outside modify, so the model is touched only once, inside a single
		// Runnable.
		final List<ParamValue> paramsToAdd = new ArrayList<ParamValue>();
		for (ContextParam contextParamToAdd : contextParamsToAdd)
		{
			ParamValue contextParam = JavaeeFactory.eINSTANCE.createParamValue();
			contextParam.setParamName(contextParamToAdd.getName());
			contextParam.setParamValue(contextParamToAdd.getValue());

			paramsToAdd.add(contextParam);
		}
		// An empty input list makes no modify call, so nothing is saved.
		if (!paramsToAdd.isEmpty())
		{
			this.provider.modify(new Runnable()
			{
				public void run()
				{
					JavaEEWebAppWrapper.this.webApp.getContextParams().addAll(paramsToAdd);
				}
			}, IModelProvider.FORCESAVE);
		}
	}
	
	public void configureServlets(List<Servlet> servletsToAdd)
	{
		final List<org.eclipse.jst.javaee.web.Servlet> servletToBeAdded = new ArrayList<org.eclipse.jst.javaee.web.Servlet>();
		final List<ServletMapping> servletMappingToBeAdded = new ArrayList<ServletMapping>();
		
		for (Servlet servletToAdd : servletsToAdd)
		{
			org.eclipse.jst.javaee.web.Servlet servlet = WebFactory.eINSTANCE.createServlet();
			servlet.setServletName(servletToAdd.getName());
			servlet.setServletClass(servletToAdd.getClassName());
			String description = servletToAdd.getDescription();
			if (description != null)
			{
				Description des = JavaeeFactory.eINSTANCE.createDescription();
				des.setValue(description);
				servlet.getDescriptions().add(des);
			}
			// A negative load-on-startup value leaves the attribute unset; 0 and above are copied.
			if (servletToAdd.getLoadOnStartup() > -1)
				servlet.setLoadOnStartup(servletToAdd.getLoadOnStartup());
			servletToBeAdded.add(servlet);

			ServletMapping mapping = WebFactory.eINSTANCE.createServletMapping();
			// The mapping refers to its servlet by name rather than by object, which is how the
			// removal helpers find it again.
			mapping.setServletName(servletToAdd.getName());
			String urlMapping = servletToAdd.getUrlMapping();
			// Without a URL the mapping is still added, just with no url-pattern.
			if (urlMapping != null)
			{
				UrlPatternType type = JavaeeFactory.eINSTANCE.createUrlPatternType();
				type.setValue(urlMapping);
				mapping.getUrlPatterns().add(type);
			}
			servletMappingToBeAdded.add(mapping);
		}
		// Each input servlet adds one servlet and one mapping, so both lists are empty only when
		// the input is empty.
		if ((! servletToBeAdded.isEmpty()) || (! servletMappingToBeAdded.isEmpty()))
		{
			this.provider.modify(new Runnable()
			{
				public void run()
				{
					JavaEEWebAppWrapper.this.webApp.getServlets().addAll(servletToBeAdded);
					JavaEEWebAppWrapper.this.webApp.getServletMappings().addAll(servletMappingToBeAdded);
				}
			}, IModelProvider.FORCESAVE);
		}
	}
	
	public void configureTaglibs(List<Taglib> taglibsToAdd)
	{
		final List<TagLib> taglibsToBeAdded = new ArrayList<TagLib>();
		for (Taglib taglibToAdd : taglibsToAdd)
		{
			TagLib taglib = JspFactory.eINSTANCE.createTagLib();
			taglib.setTaglibLocation(taglibToAdd.getLocation());
			taglib.setTaglibUri(taglibToAdd.getUri());
			taglibsToBeAdded.add(taglib);
		}
		if (!taglibsToBeAdded.isEmpty())
		{
			this.provider.modify(new Runnable()
			{
				public void run()
				{
					JspConfig config;
					// Tag libraries go into the first jsp-config, and one is created when the list
					// is null or empty; with no jsp-config, two tag libraries end up together in a
					// single new one.
					List<JspConfig> configs = JavaEEWebAppWrapper.this.webApp.getJspConfigs();
					if (configs == null || configs.size() == 0)
					{
						config = JspFactory.eINSTANCE.createJspConfig();
						JavaEEWebAppWrapper.this.webApp.getJspConfigs().add(config);
					}
					else
					{
						config = configs.get(0);
					}
					config.getTagLibs().addAll(taglibsToBeAdded);
				}
			}, IModelProvider.FORCESAVE);
		}
	}
	
	public void deconfigContextParams(List<ContextParam> contextParamsToRemove)
	{
		final List<ParamValue> paramsToRemove = new ArrayList<ParamValue>();
		for (ContextParam paramToRemove : contextParamsToRemove)
		{
			// Matches are only collected here and removed later inside modify; every parameter
			// whose name matches is removed.
			Iterator existingItr = this.webApp.getContextParams().iterator();
			while (existingItr.hasNext())
			{
				ParamValue contextParam = (ParamValue) existingItr.next();
				if (contextParam.getParamName().equals(paramToRemove.getName()))
					paramsToRemove.add(contextParam);
			}
		}
		if (! paramsToRemove.isEmpty())
		{
			this.provider.modify(new Runnable()
			{
				public void run()
				{
					JavaEEWebAppWrapper.this.webApp.getContextParams().removeAll(paramsToRemove);
				}
			}, IModelProvider.FORCESAVE);
		}
	}
			
	public void deconfigTaglibs(List<Taglib> taglibsToRemove)
	{
		final List<TagLib> taglibsToBeRemoved = new ArrayList<TagLib>();
		for (Taglib taglibToRemove : taglibsToRemove)
		{
			// Every jsp-config is searched, and each tag library with a matching URI is collected.
			Iterator existingItr = this.webApp.getJspConfigs().iterator();
			while (existingItr.hasNext())
			{
				JspConfig conf = (JspConfig) existingItr.next();
				for (Iterator<TagLib> i = conf.getTagLibs().iterator(); i.hasNext();)
				{
					TagLib taglib = i.next();
					if (taglib.getTaglibUri().equals(taglibToRemove.getUri()))
						taglibsToBeRemoved.add(taglib);
				}
			}
		}
		if (!taglibsToBeRemoved.isEmpty())
		{
			this.provider.modify(new Runnable()
			{
				public void run()
				{
					// removeAll on each jsp-config drops the collected entries wherever they sit.
					for (JspConfig conf : JavaEEWebAppWrapper.this.webApp.getJspConfigs())
						conf.getTagLibs().removeAll(taglibsToBeRemoved);
				}
			}, IModelProvider.FORCESAVE);
		}
	}

	public void deconfigureServlets(List<Servlet> servletsToRemove)
	{
		final List<org.eclipse.jst.javaee.web.Servlet> servletsToBeRemoved = new ArrayList<org.eclipse.jst.javaee.web.Servlet>();
		final List<ServletMapping> servletMappingsToBeRemoved = new ArrayList<ServletMapping>();
		for (Servlet servletToRemove : servletsToRemove)
		{
			String servletName = servletToRemove.getName();
			// Each helper returns the first match or null; a servlet or mapping that is not found
			// is simply skipped.
			org.eclipse.jst.javaee.web.Servlet servlet = getServletWithName(this.webApp, servletName);
			ServletMapping mapping = getServletMappingWithServletName(this.webApp, servletName);

			if (servlet != null)
				servletsToBeRemoved.add(servlet);
			if (mapping != null)
				servletMappingsToBeRemoved.add(mapping);
		}
		if ((! servletsToRemove.isEmpty()) || (!servletMappingsToBeRemoved.isEmpty()))
		{
			this.provider.modify(new Runnable()
			{
				public void run()
				{
					JavaEEWebAppWrapper.this.webApp.getServlets().removeAll(servletsToBeRemoved);
					JavaEEWebAppWrapper.this.webApp.getServletMappings().removeAll(servletMappingsToBeRemoved);
				}
			}, IModelProvider.FORCESAVE);
		}
	}
	
	private static org.eclipse.jst.javaee.web.Servlet getServletWithName(WebApp webApp,String name)
	{
		// A linear search that compares each stored servlet name with equals; the first match
		// wins.
		for (Iterator<org.eclipse.jst.javaee.web.Servlet> i = webApp.getServlets().iterator(); i.hasNext();)
		{
			org.eclipse.jst.javaee.web.Servlet servlet = i.next();
			if (servlet.getServletName().equals(name))
			  return servlet;
		}
		return null;
	}
	
	private static ServletMapping getServletMappingWithServletName(WebApp webApp, String name)
	{
		// The same search over mappings by their servlet name; only the first mapping for a name
		// is returned, so only one is removed per servlet.
		for (Iterator<ServletMapping> i = webApp.getServletMappings().iterator(); i.hasNext();)
		{
			ServletMapping mapping = i.next();
			if (mapping.getServletName().equals(name))
				return mapping;
		}
		return null;
	}
}
