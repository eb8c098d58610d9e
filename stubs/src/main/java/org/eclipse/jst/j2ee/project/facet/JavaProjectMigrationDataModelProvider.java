// Stands in for JST's JavaProjectMigrationDataModelProvider (org.eclipse.jst.j2ee, not served): the
// properties of the operation that makes a plain Java project a utility module.
package org.eclipse.jst.j2ee.project.facet;

import java.util.Set;

import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;

public class JavaProjectMigrationDataModelProvider extends AbstractDataModelProvider {
	public static final String PROJECT_NAME = "IJavaProjectMigrationDataModelProperties.PROJECT_NAME"; //$NON-NLS-1$

	@Override
	public Set getPropertyNames() {
		Set names = super.getPropertyNames();
		names.add(PROJECT_NAME);
		return names;
	}

	@Override
	public IDataModelOperation getDefaultOperation() {
		return new JavaProjectMigrationOperation(model);
	}
}
