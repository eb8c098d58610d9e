// Stands in for PDE's org.eclipse.pde.core.plugin.IPluginModelFactory (PDE is not served).
package org.eclipse.pde.core.plugin;

public interface IPluginModelFactory {

	IPluginImport createImport();
}
