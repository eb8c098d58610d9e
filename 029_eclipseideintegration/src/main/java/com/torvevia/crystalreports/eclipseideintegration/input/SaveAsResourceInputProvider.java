package com.torvevia.crystalreports.eclipseideintegration.input;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.internal.input.ISaveAsInputProvider;
import com.torvevia.crystalreports.designer.sdk.internal.input.ReportPersistenceManager;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.dranetor.reports.common.StringUtil;

import java.io.ByteArrayInputStream;
import java.text.MessageFormat;

import org.eclipse.core.filebuffers.manipulation.ContainerCreator;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.part.FileEditorInput;

/**
 * This InputProvider uses a SaveAsDialog to prompt the user for a name
 * and a project.
 *
 */
public class SaveAsResourceInputProvider implements ISaveAsInputProvider
{
	/**
	 * Cached reference to the reports editor.
	 */
	private final ICrystalReportsEditor editor;

	/**
	 * Constructs a new resource input provider for the specified editor.
	 *
	 * @param editor reference to the CR editor.
	 */
	public SaveAsResourceInputProvider(final ICrystalReportsEditor editor)
	{
		this.editor = editor;
	}

	/**
	 * Simple helper method to get the original file name from the
	 * CR editor.
	 *
	 * @return the original filename
	 */
	private String getOriginalFilename()
	{
		IEditorInput input = editor.getEditorInput();
		if (input != null)
		{
			return input.getName();
		}

		// Returned when the editor has no input, so the warning message in getSaveAsLocation still
		// formats without a name.
		return StringUtil.EMPTY_STRING;
	}

	/**
	 * Simple helper method used by getSaveAsLocation. This method
	 * sets the original file from a Workspace resource.
	 *
	 * @param dialog the SaveAsDialog to set original file on
	 * @return true if the original file or name was set, false otherwise
	 */
	private boolean setOriginalFile(final SaveAsDialog dialog)
	{
		// Stays false only when the input is a workspace file that is missing, which makes the
		// caller show the deleted-file warning.
		boolean result = false;

		IEditorInput input = editor.getEditorInput();
		if (input instanceof IFileEditorInput)
		{
		    IFile originalFile = ((IFileEditorInput)input).getFile();
		    if (originalFile != null && originalFile.exists())
		    {
			    dialog.setOriginalFile(((IFileEditorInput)input).getFile());
				result = true;
		    }
		}
		else
		{
			// Any non-file input is given a suggested name; this assumes input is not null, since
			// instanceof fails on null and lands here.
			dialog.setOriginalName(input.getName());
			result = true;
		}

		return result;
	}

  /**
   * Shows the Save As dialog and creates an empty file at the chosen location.
   * Prompts again if the file could not be created.
   *
   * @return The new input, or null if the user cancelled.
   */
	public IEditorInput getSaveAsLocation(final IProgressMonitor monitor)
	{
	    IPath filePath = null;

	    // Loops only when creating the file throws a CoreException; every other path returns, so a
	    // failed save prompts the user again.
	    while (true)
	    {
    		// A new dialog is built on each pass because a closed SaveAsDialog cannot be reopened.
    		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    		SaveAsDialog dialog = new SaveAsDialog(shell);

    		// set original file or filename
    		boolean isOriginalSet = setOriginalFile(dialog);

    		// The dialog must be created before setMessage, which needs the dialog's widgets to
    		// exist.
    		dialog.create();

    		// set a warning message if we didn't find the original file.
    		if (!isOriginalSet)
    		{
    			String name = getOriginalFilename();
    			String message = MessageFormat.format(UIBaseResources.editor_file_deleted_msg1, name);
    			// Clears any error so the warning is the message the user sees.
    			dialog.setErrorMessage(null);
    			dialog.setMessage(message, IMessageProvider.WARNING);
    		}

    		// prompt
    		if (dialog.open() == Window.CANCEL)
    		{
    			return null;
    		}

    		filePath = dialog.getResult();

    		// this step is usually unreachable... the dialog refuses to return
    		// null unless the user hits cancel.
    		if (filePath == null)
    		{
    			return null;
    		}

    		String filePathExtension = filePath.getFileExtension();
    		if (filePathExtension == null || filePathExtension.length() <= 0)
    		{
    			// If the SaveAs filePath does not include an extension, then copy the extension of
    			// the page we were saving.
    			IEditorInput input = editor.getEditorInput();
    			// A missing extension is taken from the original file for a workspace file input,
    			// and from the input name for other input.
    			if (input instanceof IFileEditorInput)
    			{
    				IFile originalFile = ((IFileEditorInput)input).getFile();
    				filePathExtension = originalFile.getFileExtension();
    			}
    			else if (input != null)
    			{
    				filePathExtension = new Path(input.getName()).getFileExtension();
    			}
    		}

    		// Use the extension in lower case.
    		if (filePathExtension != null)
    		{
            filePath = filePath.removeFileExtension().addFileExtension(filePathExtension.toLowerCase());
    		}

			// Create an empty file at the new location. There are two cases:
		    // 1. The new file already exists.
		    // 2. The new file does not exist.

		    // Get the handle to the new file in case the operation is successful
			IFile newFile = ResourcesPlugin.getWorkspace().getRoot().getFile(filePath);
			// Only an empty placeholder is written here; the report itself is saved to the
			// returned input by the caller.
			try
            {
			    // Case 1:
			    if (newFile.exists())
			    {
			    	// The file already exists, so it does not need to be
			    	// created; its contents are emptied via setContents().
		    		newFile.setContents(new ByteArrayInputStream(new byte[0]), false, false, monitor);
			    }
			    // Case 2:
			    else
			    {
			    	// Create any folders that this file exists in
					ContainerCreator creator = new ContainerCreator(newFile.getWorkspace(), newFile.getParent().getFullPath());
					// Parent folders must exist first, or create() fails with a CoreException.
					creator.createContainer(monitor);

					// This is an empty file, so it has no contents, and we're not
					// going to try to force it
					newFile.create(new ByteArrayInputStream(new byte[0]), false, monitor);
			    }

				// Reached only after the file exists and is empty, so the caller always gets a
				// real workspace file.
				return new FileEditorInput(newFile);
            } catch (OperationCanceledException opCancEx)
            {
                // User canceled the operation.
                return null;
            } catch (CoreException e)
            {
                // Report the error and prompt again
                ReportPersistenceManager.handleSaveError(Display.getCurrent().getActiveShell(), filePath.toString());
            }
	    }
	}
}
