// Stands in for PDE's org.eclipse.pde.internal.ui.util.ModelModification (PDE internals are not
// served): a change to a plug-in project's model, run by PDEModelUtility.modifyModel.
package org.eclipse.pde.internal.ui.util;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.pde.core.IBaseModel;

public abstract class ModelModification {

	private final IProject project;

	public ModelModification(IProject project) {
		this.project = project;
	}

	protected abstract void modifyModel(IBaseModel model, IProgressMonitor monitor) throws CoreException;

	IProject getProject() {
		return project;
	}
}
