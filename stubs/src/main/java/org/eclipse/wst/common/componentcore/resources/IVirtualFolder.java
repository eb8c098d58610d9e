// Stands in for WTP modulecore's IVirtualFolder (org.eclipse.wst.common.modulecore, not served): called members only.
package org.eclipse.wst.common.componentcore.resources;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.IPath;

public interface IVirtualFolder {
	IVirtualFolder getFolder(String path);

	IVirtualFolder getFolder(IPath path);

	IVirtualFile getFile(String path);

	IContainer getUnderlyingFolder();

	boolean exists();
}
