// Stands in for JST's web.xml model (org.eclipse.jst.j2ee.core / org.eclipse.jst.jee, not served): called members only; read and written by ModelProviderManager.
package org.eclipse.jst.javaee.core;

public class JavaeeFactory {
	public static final JavaeeFactory eINSTANCE = new JavaeeFactory();

	public Description createDescription() { return new Description(); }
	public ParamValue createParamValue() { return new ParamValue(); }
	public UrlPatternType createUrlPatternType() { return new UrlPatternType(); }
}
