package com.torvevia.crystalreports.designer.uibase.workbench;

import com.torvevia.crystalreports.designer.core.util.FileHelper;
import com.torvevia.crystalreports.designer.uibase.FileNotFoundException;
import com.torvevia.crystalreports.designer.uibase.FileNotReadableException;
import com.torvevia.crystalreports.designer.uibase.LoadingException;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.errors.DefaultErrorHandler;
import com.torvevia.crystalreports.designer.uibase.errors.ErrorDialog;
import com.torvevia.crystalreports.designer.uibase.errors.ProblemReportingDialog;
import com.torvevia.crystalreports.designer.uibase.eula.EulaService;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.rcputilities.files.ExternalFileEditorInput;

import java.io.File;
import java.text.MessageFormat;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.WorkbenchJob;

/**
 * Helper methods for opening documents in the workbench.
 * 
 */
public class WorkbenchHelper
{

    // A flag set while an editor is being opened, so that a further document goes to a new window.

    private static boolean loading = false;

    @SuppressWarnings("unused")
    private WorkbenchHelper()
    {
        throw new IllegalArgumentException();
    }

    /**
     * Opens the passed document input.
     */
    public static boolean openDocumentInput(IEditorInput input)
    {
        try
        {
            // Until the licence is agreed nothing is opened; true is still returned, so callers
            // see no error.
            if(!EulaService.isEulaAgreed())
            {
                // return true regardless; nothing is opened.
                return true;
            }
			// A document already open is brought to front instead of being opened a second time.
			if(openInExistingEditor(input))
			{
				return true;
			}
			
			// We are asked to open a new file
			IWorkbenchPage page = Utilities.getActivePage();
			// Assumes the helper is only called while a workbench window with an active page
			// exists.
			assert (page != null);
			
			// If a document is already loading or an editor is open, open a new workbench window first.
			if(loading || (page.getActiveEditor() != null))
			{
				IWorkbenchWindow window = PlatformUI.getWorkbench().openWorkbenchWindow(page.getPerspective().getId(),
				        null);
				page = window.getActivePage();
			}
			
			// Set before openEditor so that a nested open request made during loading goes to a
			// new window instead of this page.
			loading = true;
			
			IEditorPart part = page.openEditor(input, "com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor");
			
            // Bring the window of a Crystal Reports editor to the front.
            if(part instanceof CrystalReportsEditor)
            {                
                part.getSite().getWorkbenchWindow().getShell().forceActive();                
            }            
            return true;            
        }
        catch(Throwable t)
        {
            ErrorService.handleError(t);
            return false;
        }
        finally
		{
			// Cleared on every exit path, including errors, so a failed open never forces later
			// documents into new windows.
			loading = false;
		}
    }

    /**
     * Opens the passed document name as a external resource. Returns true if the operation succeeded.
     */
	public static boolean openDocument(final String filename)
	{

		try
		{
			File theFile = new File(filename);

			// Existence and readability are checked up front so the user gets a specific dialog
			// instead of a generic editor failure.
			if(theFile.exists() == false)
				throw new FileNotFoundException(filename);

			if(FileHelper.canRead(theFile) == false)
				throw new FileNotReadableException(filename);

		}
		catch(LoadingException e)
		{
			ErrorDialog erDialog = createLoadingErrorDialog(e);
			// Loading exceptions without a specific dialog fall back to the general error service.
			if(erDialog != null)
				DefaultErrorHandler.displayErrorDialog(erDialog);
			else
				ErrorService.handleError(e);

			return false;

		}
		return openDocumentInput(new ExternalFileEditorInput(filename));
	}
    
    /**
     * Schedules the opening of a Crystal Reports document once the Eclipse workbench has been loaded. To be
     * used for very early initialization tasks.
     */
    public static void openDocumentAfterWorkbenchLoads(final String filename){
        (new OpenDocumentWorkbenchJob(filename)).schedule();
    }
    
    /**
     * Searches to see if this input is already opened.
     */
    private static boolean openInExistingEditor(IEditorInput input)
    {
        for(final IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows())
        {
        	assert window.getPages().length <= 1;
            for(final IWorkbenchPage page : window.getPages())
            {
            	assert page.getEditorReferences().length <= 1;            	
                for(final IEditorReference editorRef : page.getEditorReferences())
                {
                    // Passing false avoids restoring editors that were never instantiated; those
                    // are skipped.
                    final IEditorPart editor = editorRef.getEditor(false);
                    // Relies on equals of the editor inputs, so two inputs for the same file must
                    // compare equal to be found here.
                    if(editor != null && input.equals(editor.getEditorInput()))
                    {   
                        // Restore and focus the window holding the editor.
                        window.getShell().setMinimized(false);
                        window.getShell().forceActive();
                        window.getShell().forceFocus();                                                    
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Creates the appropriate error dialog from a Loading Exception.
     * @return the error dialog, or null if the exception has no matching dialog
     */
    public static ErrorDialog createLoadingErrorDialog(LoadingException error){
        if (error instanceof FileNotFoundException)
        {
            FileNotFoundException fnfe = (FileNotFoundException)error;
            return new ProblemReportingDialog(UIBaseResources.editor_error_reporting_file_not_found_title,
                    UIBaseResources.editor_error_reporting_file_not_found_desc,
                    MessageFormat.format(UIBaseResources.editor_error_reporting_file_not_found_res, fnfe.getFilename()));
            
        }
        else if(error instanceof FileNotReadableException)
        {
            FileNotReadableException fnfe = (FileNotReadableException)error;
            return new ProblemReportingDialog(UIBaseResources.editor_error_reporting_file_not_readable_title,
                    UIBaseResources.editor_error_reporting_file_not_readable_desc,
                    MessageFormat.format(UIBaseResources.editor_error_reporting_file_not_readable_res, fnfe.getFilename()));            
        }
        return null;
    }
    
    
    private static class OpenDocumentWorkbenchJob extends WorkbenchJob{

        private String fileName;
        
        public OpenDocumentWorkbenchJob(String fileName)
        {
            super(UIBaseResources.ProgressMonitorDialog_Loading_Progress);
            this.fileName = fileName;
        }

        /* (non-Javadoc)
         * @see org.eclipse.ui.progress.WorkbenchJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
         */
        public IStatus runInUIThread(IProgressMonitor monitor)
        {
            // Runs on the UI thread after the workbench is up; the result is ignored because
            // failures are already reported to the user.
            openDocument(fileName);
            return Status.OK_STATUS;
        }
        
    }
}
