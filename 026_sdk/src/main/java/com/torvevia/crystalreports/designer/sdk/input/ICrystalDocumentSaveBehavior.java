package com.torvevia.crystalreports.designer.sdk.input;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;

/**
 * Strategy for saving an editor's document and reporting whether it has unsaved changes.
 */
public interface ICrystalDocumentSaveBehavior {

	/**
	 * @param crEditor
	 * @param monitor
	 * @return null if the save is not successful, otherwise the new input for the crEditor object is returned.
	 */
	public IEditorInput doSave(ICrystalReportsEditor crEditor, IProgressMonitor monitor);
	
	/**
	 * Returns the new editor input after a save to a chosen location, or null if no save happened.
	 */
	public IEditorInput doSaveAs(ICrystalReportsEditor crEditor, IProgressMonitor monitor);
	
	/**
	 * Whether the editor's document has changes that have not been saved.
	 */
	public boolean isDirty(ICrystalReportsEditor crEditor);
}
