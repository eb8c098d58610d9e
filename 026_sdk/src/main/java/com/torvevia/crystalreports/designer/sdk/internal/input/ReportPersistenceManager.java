/*
 * Default save behavior for the Crystal Reports editor, shared as one stateless instance when the
 * editor input adapts to no other ICrystalDocumentSaveBehavior. Save writes the main report in
 * place, or to the workspace file when its path differs, and falls back to Save As when the report
 * has no path or the write hits an I/O error. Save As asks an adapted or dialog-based
 * ISaveAsInputProvider for locations until a write succeeds or the user stops. A successful write
 * is followed by the check file manager's postSave, and failures are shown through a modal message
 * or the error service.
 */
package com.torvevia.crystalreports.designer.sdk.internal.input;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.input.ICrystalDocumentSaveBehavior;
import com.torvevia.crystalreports.designer.sdk.internal.resources.DesignerSDKResources;
import com.torvevia.crystalreports.rcputilities.AdapterHelper;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.io.IOException;
import java.text.MessageFormat;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPathEditorInput;

public final class ReportPersistenceManager implements ICrystalDocumentSaveBehavior {

	private static final ReportPersistenceManager INSTANCE = new ReportPersistenceManager();

	public static final ReportPersistenceManager getInstance()
	{
		return INSTANCE;
	}

	/**
	 * A null input or a missing adapter yields the shared instance, so the result is never null.
	 */
	public static ICrystalDocumentSaveBehavior getSaveBehavior(IEditorInput input) {
		ICrystalDocumentSaveBehavior b = null;
		if (input != null)
			b = AdapterHelper.getAdapter(input, ICrystalDocumentSaveBehavior.class);
		return b != null ? b : getInstance();
	}

	private ReportPersistenceManager()
	{
	}
	
	private static ReportClientDocument getMainReport(ICrystalReportsEditor crEditor)
	{
		IReportClientDocument doc = crEditor.getReportClientDocument();
		// Returns null when the editor holds no document, which isDirty treats as unmodified.
		return doc == null ? null : doc.getMainReport();
	}
	
	private static ICheckFileManager getCheckFileManager( ICrystalReportsEditor editor )
	{
		return AdapterHelper.getAdapter( editor, ICheckFileManager.class );
	}
	
	/**
	 * @param crEditor
	 * @param monitor
	 * @return null if the save is not successful
	 */
    @Override
    public IEditorInput doSave(ICrystalReportsEditor crEditor, IProgressMonitor monitor)
	{
		IEditorInput input = crEditor.getEditorInput();
		// Without an input there is nothing to save, and null tells the caller the save failed.
		if (input == null) return null;
		ReportClientDocument mainReport = getMainReport(crEditor);
		assert mainReport != null;
		String path = null;
		try
		{
			path = mainReport.path();
			// A report that was never saved has no path, so the save becomes Save As and returns
			// that result.
			if ( path == null )
			{
				return doSaveAs( crEditor, monitor );
			}
			
			ICheckFileManager checkFileManager = getCheckFileManager( crEditor );
			assert path != null;
			// A veto aborts before anything is written, and null marks the save as unsuccessful.
			if ( checkFileManager.preSaveVeto() )
			{
				// Cancelled checkout
				return null;
			}
			
			try
			{
				String workspaceFilePath = null;
				//save report to existing location if file has been moved to a new location
				//should use workspace location of file to save report
				if(input instanceof IPathEditorInput){
					IPathEditorInput pathEditorInput = (IPathEditorInput)input;
					workspaceFilePath = pathEditorInput.getPath().toFile().getAbsolutePath();
				}
				// Example: report path C:\a.rpt and workspace file C:\b.rpt differ, so the report
				// is written with saveAs to C:\b.rpt, while equal paths or a non-path input save
				// in place.
				if(workspaceFilePath == null || workspaceFilePath.equals(path)){
					mainReport.save();
				}
				else{
					mainReport.saveAs(workspaceFilePath, StringUtil.EMPTY_STRING, 1);
				}
				// postSave runs only after a successful write, and the unchanged editor input is
				// returned because the editor's location did not move.
				checkFileManager.postSave( monitor );
				return crEditor.getEditorInput();
			}
			catch (IOException e)
			{
				// The user is told the path is not writable, then Save As lets them pick another
				// location.
				handleSaveError(crEditor.getSite().getShell(), path);
				return doSaveAs( crEditor, monitor );
				}
			}
			catch (ReportSDKException e)
			{
				// SDK errors that wrap an IOException get the same message and Save As, while
				// other SDK errors go to the error service and fail the save.
				if( e.findCause(IOException.class) != null )
				{
					handleSaveError(crEditor.getSite().getShell(), path);
					return doSaveAs( crEditor, monitor );
				}
				else
				{
					ErrorService.handleError(e);
					return null;
				}
			}
			
		}
		
	@Override
	public IEditorInput doSaveAs( ICrystalReportsEditor crEditor, IProgressMonitor monitor)
	{
		// Clears any earlier cancellation so a stale flag does not end the loop on its first pass.
		if ( monitor != null ) monitor.setCanceled( false );
	
		ISaveAsInputProvider inputProvider = 
			AdapterHelper.getAdapter(
				crEditor, ISaveAsInputProvider.class );
		// Editors that adapt to no provider get the dialog-based default.
		if ( inputProvider == null ) inputProvider = new SaveAsInputProvider();

		try
		{
			while (true)
			{
				// ask the inputProvider for a new input location
				IEditorInput newInput = inputProvider.getSaveAsLocation( monitor );
				
				// do not proceed if:
				// a) we have no valid location or
				// b) the operation was cancelled
				if ( newInput == null || (monitor != null && monitor.isCanceled())) return null;
	
				//logic below will just try to save the input with given path and retry if saving fails
				IPathEditorInput pathInput = AdapterHelper.getAdapter(newInput, IPathEditorInput.class);
				assert pathInput != null;
				// The chosen input is expected to adapt to IPathEditorInput, and its path is the
				// write target.
				String fullPath = pathInput.getPath().toString();
				try
				{
					getMainReport( crEditor ).saveAs( fullPath, StringUtil.EMPTY_STRING, 1 );
					getCheckFileManager( crEditor ).postSave( monitor );
					// Returning the new input lets the caller switch the editor to the saved
					// location.
					return newInput;
				}
				catch (IOException e)
				{
					// After the message the loop asks again, ending only on a successful write, a
					// null location or a cancelled monitor.
					handleSaveError(crEditor.getSite().getShell(), fullPath);
				}
				
				// do Save As again (due to improper user input, we might try again...)
			}
		}
		catch (ReportSDKException e)
		{
			// SDK errors end the loop at once instead of prompting again, so the method returns
			// null.
			ErrorService.handleError(e);
		}
		return null;
	}
	
    @Override
    public boolean isDirty(ICrystalReportsEditor editor)
    {
    	try {
    		ReportClientDocument doc = getMainReport(editor);
    		if (doc == null) return false;
			return doc.getIsModified();
		}
    	//not expected; treat the document as modified
		catch (ReportSDKException e)
		{
			assert false : e;
			return true;
		}
    }
    
	public static void handleSaveError(final Shell shell, final String savePath)
	{
		// syncExec runs the message box on the UI thread and blocks the caller until it is
		// dismissed, so any following Save As starts only afterward.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				String displayMsg = MessageFormat.format(DesignerSDKResources.File_Not_Writable, savePath);
				MessageBox message = new MessageBox(shell);
				message.setMessage(displayMsg);	
				message.setText(DesignerSDKResources.Save);
				message.open();
			}
		});	

	}
    	
}
