// Stands in for JST's web.xml model (org.eclipse.jst.j2ee.core / org.eclipse.jst.jee, not served): called members only; read and written by ModelProviderManager.
package org.eclipse.jst.javaee.jsp;

public class JspFactory {
	public static final JspFactory eINSTANCE = new JspFactory();

	public JspConfig createJspConfig() { return new JspConfig(); }
	public TagLib createTagLib() { return new TagLib(); }
}
