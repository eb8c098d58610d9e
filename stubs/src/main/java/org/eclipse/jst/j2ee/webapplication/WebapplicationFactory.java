// Stands in for JST's web.xml model (org.eclipse.jst.j2ee.core / org.eclipse.jst.jee, not served): called members only; read and written by ModelProviderManager.
package org.eclipse.jst.j2ee.webapplication;

public class WebapplicationFactory {
	public static final WebapplicationFactory eINSTANCE = new WebapplicationFactory();

	public Servlet createServlet() { return new Servlet(); }
	public ServletType createServletType() { return new ServletType(); }
	public ServletMapping createServletMapping() { return new ServletMapping(); }
	public TagLibRef createTagLibRef() { return new TagLibRef(); }
}
