// Stands in for PDE's org.eclipse.pde.internal.core.ibundle.IBundlePluginModelBase (PDE internals are
// not served): the model of a plug-in project's META-INF/MANIFEST.MF.
package org.eclipse.pde.internal.core.ibundle;

import org.eclipse.pde.core.IBaseModel;
import org.eclipse.pde.core.plugin.IPluginBase;
import org.eclipse.pde.core.plugin.IPluginModelFactory;

public interface IBundlePluginModelBase extends IBaseModel {

	IPluginModelFactory getPluginFactory();

	IPluginBase getPluginBase();

	/** Writes the model's changes back to the manifest. */
	void save();
}
