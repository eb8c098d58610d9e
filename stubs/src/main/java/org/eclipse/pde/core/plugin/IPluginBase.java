// Stands in for PDE's org.eclipse.pde.core.plugin.IPluginBase (PDE is not served): the plug-in's
// required bundles.
package org.eclipse.pde.core.plugin;

import org.eclipse.core.runtime.CoreException;

public interface IPluginBase {

	void add(IPluginImport pluginImport) throws CoreException;
}
