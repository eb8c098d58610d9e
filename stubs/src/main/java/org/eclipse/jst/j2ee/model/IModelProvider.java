// Stands in for JST's IModelProvider (org.eclipse.jst.j2ee, not served): called members only.
package org.eclipse.jst.j2ee.model;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public interface IModelProvider {

	IPath FORCESAVE = new Path("FORCESAVE"); //$NON-NLS-1$

	/** The web.xml model: an org.eclipse.jst.j2ee.webapplication.WebApp or an org.eclipse.jst.javaee.web.WebApp. */
	Object getModelObject();

	/** Runs the change on the model and writes the model back to its file. */
	void modify(Runnable runnable, IPath modelPath);
}
