// Stands in for WTP modulecore's IVirtualFile (org.eclipse.wst.common.modulecore, not served): called members only.
package org.eclipse.wst.common.componentcore.resources;

import org.eclipse.core.resources.IFile;

public interface IVirtualFile {
	IFile getUnderlyingFile();

	boolean exists();

	String getName();
}
