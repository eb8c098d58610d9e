package com.torvevia.crystalreports.eclipseideintegration.input;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.editor.CheckFileManager;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Adapterfactory later registered for use in deciding to open dialogs to
 * prompt user to in response to detecting external changes to report files
 * in workspace.
 *
 */
public class WorkspaceCheckFileManagerFactory implements IAdapterFactory
{

	public Object getAdapter(final Object adaptableObject, @SuppressWarnings("unchecked") Class adapterType) {
		// Only a report editor can be cast below; with assertions off, other objects fail at the
		// cast.
		assert (adaptableObject instanceof ICrystalReportsEditor);
		final ICrystalReportsEditor editor = (ICrystalReportsEditor)adaptableObject;
		return new WorkspaceCheckFileManager(editor);
	}


	@SuppressWarnings("unchecked")
	public Class[] getAdapterList() {
		// The manager returned by getAdapter is handed out as this type.
		return new Class [] {CheckFileManager.class};
	}

}
