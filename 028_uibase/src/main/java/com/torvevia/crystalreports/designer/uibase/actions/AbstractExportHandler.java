/*
 * Exports the main report document to a file in a chosen format, either at a location the user
 * picks or as a temporary file opened in the system's associated application. The format comes
 * from a command parameter, given as an ExportFormat object or as a string matched against each
 * format's extension, and updateElement uses the same lookup to choose the menu icon. export first
 * obtains a file it can write, asking the user for another save path when a file fails. It then
 * runs performExport inside a cancelable progress dialog, with the progress updater also listening
 * for cancel. performExport retries itself once parameter prompts or a database logon are
 * resolved, and sends other failures to a resolution dialog or the error service. Once a stream is
 * open it is closed on every path, and the file is deleted whenever the export did not succeed.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.DynamicExportOptions;
import com.torvevia.crystalreports.designer.core.ExportFormat;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.elements.formatted.RefreshOptions;
import com.torvevia.crystalreports.designer.core.util.FileHelper;
import com.torvevia.crystalreports.designer.core.util.thread.UIProxy;
import com.torvevia.crystalreports.designer.uibase.ExportImages;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.dialogs.LogonHelper;
import com.torvevia.crystalreports.designer.uibase.dialogs.ProgressMonitorDialog;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.errors.ResolutionContainer;
import com.torvevia.crystalreports.designer.uibase.errors.ResolveableDatabaseErrorHandler;
import com.torvevia.crystalreports.designer.uibase.errors.ResolveableErrorDialog;
import com.torvevia.crystalreports.designer.uibase.prompting.PromptResolutionHelper;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.dialogs.SaveAsDialog;
import com.torvevia.crystalreports.rcputilities.directory.SystemDirectoryHelper;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKLogonException;
import com.dranetor.sdk.occa.report.lib.ReportSDKParameterFieldException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.CancellationException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

/**
 * Contains most of the guts to do the actual export and allows our concrete
 * handlers to focus on other things.
 */
public abstract class AbstractExportHandler extends DocumentAwareHandler implements IElementUpdater
{
	public static final String EXPORT_COMMAND_ID = "com.crystalreports.commands.export";
	/**
	 * Key under which the parameter map carries the format, either as an ExportFormat or as its
	 * extension string.
	 */
	static final String EXPORT_FORMAT_PARAMETER = "com.crystalreports.commands.export.format.parameter";

   /**
    * Requires an active editor; its site supplies the shell for message boxes and the save dialog,
    * and the workbench window for the progress dialog.
    */
   private IEditorSite getEditorSite(){
      assert Utilities.getActiveEditor() != null;
      return Utilities.getActiveEditor().getEditorSite();
   }
   
	/**
	 * Export, progress tracking, logon and the post-export refresh all read this document, while
	 * parameter prompting uses getDocument().
	 */
	protected MainReportDocument getExportDocument(){
	   return getDocument().getMainDocument();
	}

   public abstract String getExportLabel();
	
	/**
	 * Command entry point: always exports to a user-chosen file with no dynamic options.
	 */
	public void run(ExecutionEvent event) throws ExecutionException
	{
		assert event != null;
		
		ExportFormat format = getExportFormat(event.getParameters());
		boolean directToApp = false;
		export(format, directToApp, null);
	}


	/**
	 * When the format parameter is missing or unrecognised, the ExecutionException is swallowed
	 * and the element keeps its current icon; export images are registered before the descriptor
	 * lookup.
	 */
	public void updateElement(UIElement element, Map parameters)
	{
		try{
			ExportFormat format = getExportFormat(parameters);
			ExportImages.initIfNecessary();
			element.setIcon(Images.getDescriptor(format.getImageID()));
		}catch (ExecutionException ex){}
	}

	
	/**
	 * An ExportFormat value is returned as is; a string must equal some format's getExtension()
	 * exactly; anything else, including null, throws ExecutionException.
	 */
	private ExportFormat getExportFormat(Map parameters) throws ExecutionException
	{
		assert parameters != null;
		
		Object format = parameters.get(EXPORT_FORMAT_PARAMETER);
		if(format instanceof ExportFormat){
			return (ExportFormat)format;
		}else if(format instanceof String){
			for(ExportFormat candidate : ExportFormat.values())
			{
				if(candidate.getExtension().equals(format))
				{
					return candidate;
				}
			}
		}
		throw new ExecutionException(null);
	}


	protected void export(ExportFormat format, boolean directToApp, DynamicExportOptions exportOptions)
	{
      // directToApp skips the save dialog and uses a temp file; null means the dialog gave no file
      // or temp creation failed.
      File outputFile = directToApp ? getTempTargetFile(format) : getTargetFile(format);
      FileOutputStream outputStream = null;
      // getOutputStream has already told the user why a file failed, so the user is asked for
      // another path; in direct-to-app mode there is no alternative, so the loop ends.
      while (outputFile != null && outputStream == null) {
         outputStream = getOutputStream(outputFile);
         if(outputStream == null) {
            outputFile = directToApp ? null : getTargetFile(format);  
         }
      }
      // Nothing is open yet, so return before any progress UI is built.
      if(outputStream == null) {
         return;
      }

      ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(getEditorSite().getWorkbenchWindow());
      ExportProgressUpdateManager progressUpdater = ExportProgressUpdateManager.create(getExportDocument(), format);
      progressDialog.addCancelListener(progressUpdater);
		progressDialog.setTitle(UIBaseResources.ProgressMonitorDialog_Exporting_Progress);

		OutputStream targetStream = new BufferedOutputStream(outputStream);

      // A one-element array lets the anonymous runnable hand back its result; it stays false on
      // interruption or failure, which triggers the delete in the finally block.
      final boolean[] result = new boolean[1];
      final DynamicExportOptions final2Options = exportOptions;
      
		try
		{
			// The dialog's run reports interruption or a wrapped failure through the two checked
			// exceptions caught below.
			progressDialog.run(true, true, new Runnable()
			{
				public void run()
				{
               result[0] = performExport(format, targetStream, final2Options);
				}
			}, progressUpdater);

         // The file is launched only after a successful export; if no program opens it the error
         // is reported but the file is kept.
         if(result[0] && directToApp) {
            if (!Program.launch(outputFile.getAbsolutePath())) {
               ErrorService.handleError(new Exception(UIBaseResources.editor_action_export_toApplication_errorLaunching));
            }
         }
		}
		catch (InterruptedException e)
		{
			// got interrupted (cancelled?)
		}
		catch (InvocationTargetException e)
		{
			ErrorService.handleError(e);
		}
		finally{
			try
			{
				// Closing flushes the buffered bytes and releases the handle, so it must come
				// before the delete below.
				targetStream.close();
			}
			catch (IOException ex)
			{
			   ErrorService.handleError(ex);
			}
			finally{
			   // A failed or cancelled export leaves partial output, which is removed here.
			   if (!result[0]) {
                  outputFile.delete();
			   }
			}
		}
	}

	/**
	 * The format's extension lets the system pick the right application; deleteOnExit removes the
	 * file when the JVM exits; an IOException is reported and null returned.
	 */
	private File getTempTargetFile(ExportFormat format) 
	{
      try {
         File target = File.createTempFile("export2app_", "."+format.getExtension());
         target.deleteOnExit();
         return target;     
      } catch (IOException e) {
         ErrorService.handleError(e);
      }
      return null;
   } 

   /**
    * Builds but does not open the dialog, filtered to the format's extension and pre-filled from
    * the report's path with the extension swapped, e.g. sales.rpt exported to a format with
    * extension pdf proposes sales.pdf. Returns null for a null format and assumes the active
    * editor is a CrystalReportsEditor.
    */
   public static final SaveAsDialog getExportDialog(Shell shell, ExportFormat format, String exportLabel) 
	{
		if(format == null)
		{
			return null;
		}
		String[] extensionFilter = new String[]{"*." + format.getExtension()};
		SaveAsDialog fileDialog = new SaveAsDialog(shell);
		fileDialog.setFilterExtensions(extensionFilter);
		fileDialog.setFilterNames(new String[]{format.getLabel()});
		
      String path = ((CrystalReportsEditor)Utilities.getActiveEditor()).getMainDocument().getFilePath();
      // Without a path the file name is not pre-filled.
      if (path != null) 
      {
         String fileName = Path.fromOSString(path)
                                     .removeFileExtension()
                                     .addFileExtension(format.getExtension()).toFile().getName();
         fileDialog.setFileName(fileName);
      }
      
      fileDialog.setText(exportLabel);

      return fileDialog;
	}

   /**
    * Starts in the last directory used and remembers the chosen file's path for next time; returns
    * null if the dialog gives no file.
    */
   private File getTargetFile(ExportFormat format) 
   {
       SaveAsDialog fileDialog = getExportDialog(getEditorSite().getShell(), format, getExportLabel());

      if(fileDialog == null)
      {
         return null;
      }
      fileDialog.setFilterPath(SystemDirectoryHelper.getLastDirectory());
      File file = fileDialog.open();
      if (null != file)
         SystemDirectoryHelper.setLastDirectory(file.getAbsolutePath());
      return file;
   }

	/**
	 * The read-only and writability checks give the user a specific message before the open is
	 * attempted; each failure shows a message box and returns null, so export asks again. Opening
	 * truncates any existing content.
	 */
	private FileOutputStream getOutputStream(File file) 
	{
		if (FileHelper.isFileReadOnly(file)){
			fileProblemMessage(MessageFormat.format(UIBaseResources.ExportDropDownAction_File_Is_Read_Only, new Object[]{file.getAbsolutePath()}));
			return null;
		}
		if (FileHelper.isNotWritable(file))
		{
			fileProblemMessage(MessageFormat.format(UIBaseResources.ExportDropDownAction_File_Not_Writable, new Object[]{file.getAbsolutePath()}));
			return null;
		}
		try
		{
			return new FileOutputStream(file);
		}
		catch (IOException e)
		{
         Object[] args = { file.getAbsolutePath() };
			fileProblemMessage(MessageFormat.format(UIBaseResources.ExportDropDownAction_File_Not_Writable, args));
			return null;
		}
	}

	/**
	 * Modal; blocks until the user dismisses it.
	 */
	private void fileProblemMessage(String msg)
	{
		MessageBox message = new MessageBox(getEditorSite().getShell());
		message.setMessage(msg);
		message.setText(UIBaseResources.ExportDropDownAction_File_Problem);
		message.open();
	}
	
	/**
	 * Runs inside the progress dialog's runnable and returns true only when the export completed.
	 * Parameter and logon errors are resolved interactively and the export is retried by recursion
	 * on the same stream, one extra attempt per successful resolution.
	 */
	private boolean performExport(ExportFormat format, OutputStream targetStream,DynamicExportOptions dynamicExportOptions)
	{
      Throwable resolveException = null;
		try
		{
			getExportDocument().getFormattedDocumentModeller().export(format, targetStream, dynamicExportOptions);
			// The page refresh is queued on the UI thread, so the export does not wait for it.
			UIProxy.getInstance().asyncExec(new Runnable()
			{
				public void run()
				{
					getExportDocument().getFormattedDocumentModeller().refreshPage(RefreshOptions.basic);
				}
			});
      return true;
		}
		catch (ReportSDKParameterFieldException ex)
		{
         // An unresolved prompt falls through to return false with no error shown.
         if(PromptResolutionHelper.resolvePrompting(getDocument())){
             return performExport(format, targetStream, dynamicExportOptions);
         }
		}
		catch (ReportSDKLogonException ex)
		{
			try
			{
				// A logon that returns false also ends silently; a ReportSDKException thrown by
				// the logon itself goes to error resolution.
				if (LogonHelper.logon(getExportDocument()))
				{
					return performExport(format, targetStream,  dynamicExportOptions);
				}
			}
			catch(final ReportSDKException e)
			{
				resolveException = e;
			}
		}
		catch(CancellationException e)
		{
			// Rethrown so cancellation is not swallowed by the catch-all below and reported as an
			// error.
			throw e;
		}
		catch(Throwable ie)
		{
		   resolveException = ie;
		}
		finally{
		   // Runs on every exit path but acts only when a failure was recorded; syncExec makes the
		   // worker wait until the resolution dialog closes.
		   if(resolveException != null)
		   {
		      final ResolutionContainer resolveableContainer = ResolveableDatabaseErrorHandler.getResolution(resolveException);
            if(resolveableContainer != null)
            {
                Display.getDefault().syncExec(new Runnable()
                {
                       public void run()
                       {
                          new ResolveableErrorDialog(resolveableContainer).display();
                       }
                });
            }
            else
            {
               ErrorService.handleError(resolveException);
            }
		   }
		}
		return false;
	}	
}
