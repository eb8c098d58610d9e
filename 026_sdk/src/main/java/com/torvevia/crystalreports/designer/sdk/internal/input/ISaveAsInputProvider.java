package com.torvevia.crystalreports.designer.sdk.internal.input;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;

/** When save is executed, we use this provider to discover the location we should save to.
 *
 */
public interface ISaveAsInputProvider {
	
	/** Based on input, choose a new editor input for save
	 * @param monitor
	 * @return The new location where input will be saved.
	 */
	IEditorInput getSaveAsLocation(IProgressMonitor monitor);
	
	
}
