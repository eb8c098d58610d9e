// Stands in for JST's web.xml model (org.eclipse.jst.j2ee.core / org.eclipse.jst.jee, not served): called members only; read and written by ModelProviderManager.
package org.eclipse.jst.j2ee.webapplication;

public class Servlet {
	private String servletName;
	private ServletType webType;
	private String description;
	private Integer loadOnStartup;
	private WebApp webApp;

	public String getServletName() { return servletName; }
	public void setServletName(String servletName) { this.servletName = servletName; }
	public ServletType getWebType() { return webType; }
	public void setWebType(ServletType webType) { this.webType = webType; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public Integer getLoadOnStartup() { return loadOnStartup; }
	public void setLoadOnStartup(Integer loadOnStartup) { this.loadOnStartup = loadOnStartup; }
	/**
	 * Only setWebApp sets this; adding the servlet to WebApp.getServlets() leaves it null, unlike
	 * JST's model, which links them.
	 */
	public WebApp getWebApp() { return webApp; }
	public void setWebApp(WebApp webApp) { this.webApp = webApp; }
}
