// Stands in for JST's web.xml model (org.eclipse.jst.j2ee.core / org.eclipse.jst.jee, not served): called members only; read and written by ModelProviderManager.
package org.eclipse.jst.javaee.web;

public class WebFactory {
	public static final WebFactory eINSTANCE = new WebFactory();

	public Servlet createServlet() { return new Servlet(); }
	public ServletMapping createServletMapping() { return new ServletMapping(); }
}
