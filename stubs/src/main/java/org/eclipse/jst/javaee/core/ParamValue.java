// Stands in for JST's web.xml model (org.eclipse.jst.j2ee.core / org.eclipse.jst.jee, not served): called members only; read and written by ModelProviderManager.
package org.eclipse.jst.javaee.core;

public class ParamValue {
	private String paramName;
	private String paramValue;

	public String getParamName() { return paramName; }
	public void setParamName(String paramName) { this.paramName = paramName; }
	public String getParamValue() { return paramValue; }
	public void setParamValue(String paramValue) { this.paramValue = paramValue; }
}
