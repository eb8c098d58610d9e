// Stands in for JST's web.xml model (org.eclipse.jst.j2ee.core / org.eclipse.jst.jee, not served): called members only; read and written by ModelProviderManager.
package org.eclipse.jst.javaee.web;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jst.javaee.core.Description;

/**
 * Plain fields here; JST's EMF model objects notify their adapters on every set, which these
 * setters never do.
 */
public class Servlet {
	private String servletName;
	private String servletClass;
	private Integer loadOnStartup;
	private final List<Description> descriptions = new ArrayList<Description>();

	public String getServletName() { return servletName; }
	public void setServletName(String servletName) { this.servletName = servletName; }
	public String getServletClass() { return servletClass; }
	public void setServletClass(String servletClass) { this.servletClass = servletClass; }
	public Integer getLoadOnStartup() { return loadOnStartup; }
	public void setLoadOnStartup(Integer loadOnStartup) { this.loadOnStartup = loadOnStartup; }
	public List<Description> getDescriptions() { return descriptions; }
}
