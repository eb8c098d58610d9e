// Stands in for JST's web.xml model (org.eclipse.jst.j2ee.core / org.eclipse.jst.jee, not served): called members only; read and written by ModelProviderManager.
package org.eclipse.jst.j2ee.webapplication;

public class TagLibRef {
	private String taglibURI;
	private String taglibLocation;
	private WebApp webApp;

	public String getTaglibURI() { return taglibURI; }
	public void setTaglibURI(String taglibURI) { this.taglibURI = taglibURI; }
	public String getTaglibLocation() { return taglibLocation; }
	public void setTaglibLocation(String taglibLocation) { this.taglibLocation = taglibLocation; }
	public WebApp getWebApp() { return webApp; }
	public void setWebApp(WebApp webApp) { this.webApp = webApp; }
}
