// Stands in for JST's web.xml model (org.eclipse.jst.j2ee.core / org.eclipse.jst.jee, not served): called members only; read and written by ModelProviderManager.
package org.eclipse.jst.javaee.jsp;

import java.util.ArrayList;
import java.util.List;

public class JspConfig {
	private final List<TagLib> tagLibs = new ArrayList<TagLib>();

	public List<TagLib> getTagLibs() { return tagLibs; }
}
