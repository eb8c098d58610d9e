/*
 * Default source of Save As locations: it shows a save dialog limited to report files, starting in
 * the last used directory, and wraps the chosen file as an external-file editor input, or returns
 * null when the dialog is cancelled.
 */
package com.torvevia.crystalreports.designer.sdk.internal.input;

import com.torvevia.crystalreports.rcputilities.dialogs.SaveAsDialog;
import com.torvevia.crystalreports.rcputilities.directory.SystemDirectoryHelper;
import com.torvevia.crystalreports.rcputilities.files.ExternalFileEditorInput;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PlatformUI;

/** Gets an editor input representing the next save location
 */
class SaveAsInputProvider implements ISaveAsInputProvider {

	/** {@inheritDoc} */
	@Override
	public IEditorInput getSaveAsLocation(IProgressMonitor monitor) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		SaveAsDialog dialog = new SaveAsDialog(shell);
		// Only the report pattern is offered here, unlike filterExtensions_rpt_all, which also
		// lists all files.
		dialog.setFilterExtensions(new String[]{ FileExtensionUtils.reportExPattern });
		dialog.setFilterNames(new String[]{ FileExtensionUtils.report });
		dialog.setFilterPath( SystemDirectoryHelper.getLastDirectory() );
		File newFile = dialog.open();
		if (newFile == null) return null;
		// The chosen file's absolute path goes to the directory helper, whose value seeds the
		// filter path of the next dialog.
		SystemDirectoryHelper.setLastDirectory( newFile.getAbsolutePath() );
		return new ExternalFileEditorInput( newFile.getAbsolutePath() );
	}

}
