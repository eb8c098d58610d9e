// Stands in for WTP modulecore's FacetInstallDataModelProvider (org.eclipse.wst.common.modulecore, not served):
// the data model of a facet install action, built on WTP's data model framework (served by Debian).
package org.eclipse.wst.common.componentcore.datamodel;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelOperation;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.project.facet.core.IActionConfigFactory;

public class FacetInstallDataModelProvider extends AbstractDataModelProvider implements IActionConfigFactory {

	public static final String FACET_ID = "IFacetDataModelProperties.FACET_ID"; //$NON-NLS-1$
	public static final String FACET_PROJECT_NAME = "IFacetDataModelProperties.FACET_PROJECT_NAME"; //$NON-NLS-1$
	public static final String FACET_VERSION_STR = "IFacetDataModelProperties.FACET_VERSION_STR"; //$NON-NLS-1$
	public static final String FACET_VERSION = "IFacetDataModelPropeties.FACET_VERSION"; //$NON-NLS-1$
	public static final String MASTER_PROJECT_DM = "FacetInstallDataModelProvider.MASTER_PROJECT_DM"; //$NON-NLS-1$
	public static final String NOTIFICATION_OPERATION = "FacetDataModelProvider.NOTIFICATION_OPERATION"; //$NON-NLS-1$
	public static final String SHOULD_EXECUTE = "IFacetDataModelProperties.SHOULD_EXECUTE"; //$NON-NLS-1$

	public Set getPropertyNames() {
		Set names = super.getPropertyNames();
		names.add(FACET_ID);
		names.add(FACET_PROJECT_NAME);
		names.add(FACET_VERSION_STR);
		names.add(FACET_VERSION);
		names.add(MASTER_PROJECT_DM);
		names.add(NOTIFICATION_OPERATION);
		names.add(SHOULD_EXECUTE);
		return names;
	}

	/** The notification sent after an install: nobody listens to it in this stand-in; an install runs unless cleared. */
	public Object getDefaultProperty(String propertyName) {
		if (SHOULD_EXECUTE.equals(propertyName)) {
			return Boolean.TRUE;
		}
		if (NOTIFICATION_OPERATION.equals(propertyName)) {
			return new AbstractDataModelOperation() {
				public IStatus execute(IProgressMonitor monitor, IAdaptable info) {
					return Status.OK_STATUS;
				}
			};
		}
		return super.getDefaultProperty(propertyName);
	}

	public Object create() {
		return DataModelFactory.createDataModel(this);
	}
}
