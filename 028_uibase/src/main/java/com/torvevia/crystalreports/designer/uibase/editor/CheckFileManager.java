package com.torvevia.crystalreports.designer.uibase.editor;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.internal.input.ICheckFileManager;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.io.File;
import java.text.MessageFormat;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPathEditorInput;

/**
 * Works out whether something outside the editor has changed the editor's input file since it
 * was loaded or saved: on a check it offers to reload, and before a save it asks whether to
 * overwrite the other change.
 */
public class CheckFileManager implements ICheckFileManager
{
    private final ICrystalReportsEditor editor;

    /** The file's time stamp when it was last loaded or saved; 0 when there is no file. */
    private long lastModified = 0;

    /**
     * The stamp stays 0 until the first reinitialize, so the first check before it sees a change
     * for any existing file.
     */
    public CheckFileManager(ICrystalReportsEditor editor)
    {
        this.editor = editor;
    }

    protected ICrystalReportsEditor getEditor()
    {
        return this.editor;
    }

    /** The local file of the editor's input, or null when the input has none. */
    protected File getInputFile()
    {
        IEditorInput input = this.editor.getEditorInput();
        IPathEditorInput pathInput = null;
        if (input instanceof IPathEditorInput)
        {
            pathInput = (IPathEditorInput) input;
        }
        else if (input != null)
        {
            // The adapter may be null, and then the input has no file.
            pathInput = input.getAdapter(IPathEditorInput.class);
        }
        return pathInput == null ? null : pathInput.getPath().toFile();
    }

    /** Records the file's current time stamp as the one the editor knows. */
    protected void reinitialize(IProgressMonitor monitor)
    {
        File file = getInputFile();
        // File.lastModified is 0 for a missing file, so a missing file is recorded as 0.
        this.lastModified = file == null ? 0 : file.lastModified();
    }

    /** True when the file is as the editor last loaded or saved it. */
    protected boolean isSynchronized()
    {
        File file = getInputFile();
        if (file == null)
        {
            return true;
        }
        // Stamps are compared for equality, not order, so an older stamp also counts as a change.
        // A file deleted since the last load reads 0 and counts as changed.
        return file.lastModified() == this.lastModified;
    }

    /** Checks the file and handles an outside change. */
    public void check(IProgressMonitor monitor)
    {
        if (!isSynchronized())
        {
            handleChange(monitor);
        }
    }

    /**
     * The file changed outside: offers to reload it; either way the change is known from now on,
     * before the question, so the activations while it and the reload run do not ask again.
     */
    protected void handleChange(IProgressMonitor monitor)
    {
        reinitialize(monitor);
        String msg = MessageFormat.format(UIBaseResources.editor_file_changed_msg, this.editor.getEditorInput().getName());
        if (MessageDialog.openQuestion(getShell(), UIBaseResources.editor_file_changed_title, msg))
        {
            refreshEditor(monitor);
        }
    }

    /** Loads the input again. */
    protected void refreshEditor(IProgressMonitor monitor)
    {
        try
        {
            // Passing the same input loads the report again from the file.
            this.editor.changeInput(this.editor.getEditorInput());
        }
        catch (InterruptedException e)
        {
            // cancelled
        }
        catch (Exception e)
        {
            // Other failures are reported and not thrown. The new stamp was already recorded, so
            // the same change is not asked about again.
            ErrorService.handleError(e);
        }
    }

    /** Before a save: true (veto) when the file changed outside and the user won't overwrite it. */
    public boolean preSaveVeto()
    {
        // No question is asked when nothing outside changed the file.
        if (isSynchronized())
        {
            return false;
        }
        String msg = MessageFormat.format(UIBaseResources.editor_file_conflict_msg, this.editor.getEditorInput().getName());
        // If the user agrees, the save overwrites the outside change, and postSave then records
        // the new stamp.
        return !MessageDialog.openQuestion(getShell(), UIBaseResources.editor_file_conflict_title, msg);
    }

    public void postSave(IProgressMonitor progressMonitor)
    {
        // Records the stamp the save itself wrote, so the editor's own save is not taken as an
        // outside change at the next activation.
        reinitialize(progressMonitor);
    }

    private Shell getShell()
    {
        return this.editor.getSite().getShell();
    }
}
