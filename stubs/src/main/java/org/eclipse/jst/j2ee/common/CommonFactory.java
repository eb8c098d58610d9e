// Stands in for JST's web.xml model (org.eclipse.jst.j2ee.core / org.eclipse.jst.jee, not served): called members only; read and written by ModelProviderManager.
package org.eclipse.jst.j2ee.common;

public class CommonFactory {
	public static final CommonFactory eINSTANCE = new CommonFactory();

	public ParamValue createParamValue() { return new ParamValue(); }
}
