// Stands in for JST's web.xml model (org.eclipse.jst.j2ee.core / org.eclipse.jst.jee, not served): called members only; read and written by ModelProviderManager.
package org.eclipse.jst.j2ee.webapplication;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jst.j2ee.common.ParamValue;

/** A J2EE (Servlet 2.3/2.4) web.xml. */
public class WebApp {
	private final int versionID;
	private final List<Servlet> servlets = new ArrayList<Servlet>();
	private final List<ServletMapping> servletMappings = new ArrayList<ServletMapping>();
	private final List<ParamValue> contextParams = new ArrayList<ParamValue>();
	private final List<TagLibRef> tagLibs = new ArrayList<TagLibRef>();

	/** @param versionID 23 or 24 */
	public WebApp(int versionID) { this.versionID = versionID; }

	public int getVersionID() { return versionID; }
	public List getServlets() { return servlets; }
	public List getServletMappings() { return servletMappings; }
	public List getContextParams() { return contextParams; }
	public List getTagLibs() { return tagLibs; }

	/** The first servlet of that name, or null. */
	public Servlet getServletNamed(String name) {
		for (Servlet s : servlets) {
			if (name != null && name.equals(s.getServletName())) return s;
		}
		return null;
	}

	/** The first mapping of that servlet, or null. */
	public ServletMapping getServletMapping(Servlet servlet) {
		for (ServletMapping m : servletMappings) {
			if (servlet != null && m.getServlet() == servlet) return m;
		}
		return null;
	}
}
