// Stands in for JST's WebArtifactEdit (org.eclipse.jst.j2ee.web, not served): called members only.
package org.eclipse.jst.j2ee.web.componentcore.util;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class WebArtifactEdit {
	/** The web library folder below the module root. */
	public static final IPath WEBLIB = new Path("/WEB-INF/lib"); //$NON-NLS-1$
}
