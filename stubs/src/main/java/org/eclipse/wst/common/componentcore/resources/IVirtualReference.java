// Stands in for WTP modulecore's IVirtualReference (org.eclipse.wst.common.modulecore, not served): called members only.
package org.eclipse.wst.common.componentcore.resources;

import org.eclipse.core.runtime.IPath;

public interface IVirtualReference {
	IVirtualComponent getReferencedComponent();

	/** The folder of the referencing module the referenced one is deployed into (/WEB-INF/lib). */
	void setRuntimePath(IPath path);

	IPath getRuntimePath();

	/** The archive the referenced module is packed into (name.jar). */
	void setArchiveName(String archiveName);

	String getArchiveName();
}
