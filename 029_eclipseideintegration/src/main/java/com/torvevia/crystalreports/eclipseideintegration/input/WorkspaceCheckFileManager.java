package com.torvevia.crystalreports.eclipseideintegration.input;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.editor.CheckFileManager;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.dialogs.PrimaryModalMessageDialog;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;

/**
 * This class is responsible for managing the modal dialog prompting the user
 * to reload the current report due to changes on disk.
 *
 */
class WorkspaceCheckFileManager extends CheckFileManager
{
	WorkspaceCheckFileManager(final ICrystalReportsEditor editor)
	{
		super(editor);
	}

	private IFile getFile()
	{
		IEditorInput input = getEditor().getEditorInput();
		if (input instanceof IFileEditorInput)
		{
			return ((IFileEditorInput)input).getFile();
		}

		return null;
	}

	private boolean isDeleted()
	{
		IFile file = getFile();
		// A file outside the workspace gives null and is never treated as deleted, so handleDelete
		// does nothing for it.
		return file != null && !file.exists();
	}

	/**
	 * Reinitializes the manager, then refreshes the workspace file.
	 */
	@Override
	protected void reinitialize(final IProgressMonitor monitor)
	{
		super.reinitialize(monitor);

		// Runs after the base reset so the workspace sees the state that was just reloaded.
		refreshWorkspaceFile(monitor);
	}

	/**
	 * Checks whether the report and its workspace file are in sync.
	 *
	 * @return true if all files are in sync with the original report, false
	 *			otherwise. usually this means that one of the files has
	 *			been modified, or deleted.
	 */
	@Override
	protected boolean isSynchronized()
	{
		IFile file = getFile();
		boolean sync = super.isSynchronized();
		if (sync && file != null)
		{
			// Depth 0 checks only this file against the file system, not its children.
			sync &= getFile().isSynchronized(0);
		}
		return sync;
	}

	/**
	 * Called when the report file has changed. Handles a deleted file first,
	 * otherwise defers to the base handling.
	 */
	@Override
	protected void handleChange(final IProgressMonitor monitor)
	{
		// A deleted file is dealt with first; the base change handling runs only when the file
		// still exists.
		if (!handleDelete(monitor))
		{
			super.handleChange(monitor);
		}
	}

	/**
	 * Prompts the user to save or close the report while its file is deleted.
	 *
	 * @return true if the action was handled, false otherwise
	 *
	 */
	private boolean handleDelete(final IProgressMonitor monitor)
	{
		// Keeps prompting while the file is still missing, so a cancelled save-as asks again
		// rather than leaving an editor on a deleted file.
		while (isDeleted())
		{
			final String title = UIBaseResources.editor_file_deleted_title;
			final String msg = UIBaseResources.editor_file_deleted_msg2;

			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			boolean doSaveAs = PrimaryModalMessageDialog.openQuestion(shell, title, msg, UIBaseResources.editor_file_button_save, UIBaseResources.editor_file_button_close);
			if (doSaveAs)
			{
				((CrystalReportsEditor)getEditor()).doSaveAs(monitor);
				if (monitor.isCanceled())
				{
					// The cancel flag is cleared so the next question and save are not cancelled
					// at once.
					monitor.setCanceled(false);
					continue;
				}
			}
			else
			{
				getEditor().close();
				return true;
			}

			// A finished save-as ends the loop even if it did not restore the old path.
			return true;
		}

		return false;
	}

	/**
	 * Refreshes the workspace file, then refreshes the editor.
	 */
	@Override
	protected void refreshEditor(final IProgressMonitor monitor)
	{
		refreshWorkspaceFile(monitor);
		// The workspace is refreshed first so the editor reload sees the current file.
		super.refreshEditor(monitor);
	}

	/**
	 * If necessary, will pre veto a report save.
	 * For special cases, gets notified before a report has been saved
	 *
	 * @return true if the save is vetoed, false otherwise
	 */
	@Override
	public boolean preSaveVeto()
	{
		if (super.preSaveVeto())
		{
			return true;
		}

		IFile file = getFile();
		// no call to validateEdit when file is not in workspace
		if (file == null)
		{
			// Files outside the workspace are not checked out or prompted for, so the save goes
			// ahead.
			return false;
		}

		// test if item needs to be checked out or created and prompt the user automatically
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		IStatus status = ResourcesPlugin.getWorkspace().validateEdit(new IFile[] {file}, shell);
		// Any status other than OK vetoes the save, including when the user declines a checkout.
		return !status.isOK();
	}

	/**
	 * Refreshes the workspace file after the report has been saved.
	 *
	 */
	@Override
	public void postSave(final IProgressMonitor progress)
	{
		super.postSave(progress);

		IFile file = getFile();
		if (file != null)
		{
			try
			{
				// Without this the workspace marks the file out of sync after the editor writes it
				// directly.
				file.refreshLocal(0, progress);
			}
			catch (CoreException exp)
			{
				ErrorService.handleErrorDiscreet(exp);
			}
		}
	}

	/**
	 * Will refresh the item in the workspace (if it is in the workspace).
	 */
	public void refreshWorkspaceFile(final IProgressMonitor monitor)
	{
		try
		{
			IFile workspaceFile = getFile();
			if (workspaceFile != null)
			{
				workspaceFile.refreshLocal(0, monitor);
			}
		}
		catch (CoreException exception)
		{
			ErrorService.handleErrorDiscreet(exception);
		}
	}
}
