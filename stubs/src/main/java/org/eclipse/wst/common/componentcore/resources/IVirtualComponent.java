// Stands in for WTP modulecore's IVirtualComponent (org.eclipse.wst.common.modulecore, not served): called members only.
package org.eclipse.wst.common.componentcore.resources;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IVirtualComponent {
	IProject getProject();

	/** The folder deployed as the module root (a web project's content folder). */
	IVirtualFolder getRootFolder();

	/** Creates the root folder on disk when it is missing. */
	void create(int updateFlags, IProgressMonitor monitor) throws CoreException;

	/** The modules this one depends on (dependent-module entries of the component file). */
	IVirtualReference[] getReferences();

	/** Writes the references into the component file. */
	void addReferences(IVirtualReference[] references);
}
