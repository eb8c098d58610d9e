// Stands in for PDE's org.eclipse.pde.core.plugin.IPluginImport (PDE is not served): one required bundle.
package org.eclipse.pde.core.plugin;

import org.eclipse.core.runtime.CoreException;

public interface IPluginImport {

	String getId();

	void setId(String id) throws CoreException;
}
