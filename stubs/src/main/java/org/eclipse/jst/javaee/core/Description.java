// Stands in for JST's web.xml model (org.eclipse.jst.j2ee.core / org.eclipse.jst.jee, not served): called members only; read and written by ModelProviderManager.
package org.eclipse.jst.javaee.core;

public class Description {
	private String value;

	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
