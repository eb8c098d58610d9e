// Stands in for JST's web.xml model (org.eclipse.jst.j2ee.core / org.eclipse.jst.jee, not served): called members only; read and written by ModelProviderManager.
package org.eclipse.jst.javaee.web;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jst.javaee.core.ParamValue;
import org.eclipse.jst.javaee.jsp.JspConfig;

/** A Java EE (Servlet 2.5 and later) web.xml. */
public class WebApp {
	private final String version;
	private final List<Servlet> servlets = new ArrayList<Servlet>();
	private final List<ServletMapping> servletMappings = new ArrayList<ServletMapping>();
	private final List<ParamValue> contextParams = new ArrayList<ParamValue>();
	private final List<JspConfig> jspConfigs = new ArrayList<JspConfig>();

	public WebApp(String version) { this.version = version; }

	public String getVersion() { return version; }
	public List<Servlet> getServlets() { return servlets; }
	public List<ServletMapping> getServletMappings() { return servletMappings; }
	public List<ParamValue> getContextParams() { return contextParams; }
	public List<JspConfig> getJspConfigs() { return jspConfigs; }
}
