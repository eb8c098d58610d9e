// Stands in for JST's web.xml model (org.eclipse.jst.j2ee.core / org.eclipse.jst.jee, not served): called members only; read and written by ModelProviderManager.
package org.eclipse.jst.javaee.web;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jst.javaee.core.UrlPatternType;

public class ServletMapping {
	private String servletName;
	private final List<UrlPatternType> urlPatterns = new ArrayList<UrlPatternType>();

	public String getServletName() { return servletName; }
	public void setServletName(String servletName) { this.servletName = servletName; }
	public List<UrlPatternType> getUrlPatterns() { return urlPatterns; }
}
