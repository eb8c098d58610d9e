// Stands in for JST's web.xml model (org.eclipse.jst.j2ee.core / org.eclipse.jst.jee, not served): called members only; read and written by ModelProviderManager.
package org.eclipse.jst.javaee.jsp;

public class TagLib {
	private String taglibUri;
	private String taglibLocation;

	public String getTaglibUri() { return taglibUri; }
	public void setTaglibUri(String taglibUri) { this.taglibUri = taglibUri; }
	public String getTaglibLocation() { return taglibLocation; }
	public void setTaglibLocation(String taglibLocation) { this.taglibLocation = taglibLocation; }
}
