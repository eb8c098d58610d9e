// Stands in for JST's web.xml model (org.eclipse.jst.j2ee.core / org.eclipse.jst.jee, not served): called members only; read and written by ModelProviderManager.
package org.eclipse.jst.j2ee.webapplication;

public class ServletType {
	private String className;

	public String getClassName() { return className; }
	public void setClassName(String className) { this.className = className; }
}
