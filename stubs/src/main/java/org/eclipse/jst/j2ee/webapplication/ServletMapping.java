// Stands in for JST's web.xml model (org.eclipse.jst.j2ee.core / org.eclipse.jst.jee, not served): called members only; read and written by ModelProviderManager.
package org.eclipse.jst.j2ee.webapplication;

public class ServletMapping {
	private Servlet servlet;
	private String urlPattern;
	private WebApp webApp;

	public Servlet getServlet() { return servlet; }
	public void setServlet(Servlet servlet) { this.servlet = servlet; }
	public String getUrlPattern() { return urlPattern; }
	public void setUrlPattern(String urlPattern) { this.urlPattern = urlPattern; }
	public WebApp getWebApp() { return webApp; }
	/**
	 * Plain field, unlike EMF's container link.
	 */
	public void setWebApp(WebApp webApp) { this.webApp = webApp; }
}
