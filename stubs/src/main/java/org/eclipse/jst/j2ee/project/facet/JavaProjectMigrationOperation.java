// Stands in for JST's JavaProjectMigrationOperation (org.eclipse.jst.j2ee, not served): gives the
// named Java project a module file (.settings/org.eclipse.wst.common.component) so that other
// modules can reference it.
package org.eclipse.jst.j2ee.project.facet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualReference;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelOperation;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class JavaProjectMigrationOperation extends AbstractDataModelOperation {
	public JavaProjectMigrationOperation(IDataModel model) {
		super(model);
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(
				model.getStringProperty(JavaProjectMigrationDataModelProvider.PROJECT_NAME));
		IVirtualComponent component = ComponentCore.createComponent(project);
		if (component == null) {
			return new Status(IStatus.ERROR, "org.eclipse.jst.j2ee", project.getName()); //$NON-NLS-1$
		}
		if (!project.getFile(ComponentCore.COMPONENT_FILE).exists()) {
			component.addReferences(new IVirtualReference[0]);
		}
		return Status.OK_STATUS;
	}
}
