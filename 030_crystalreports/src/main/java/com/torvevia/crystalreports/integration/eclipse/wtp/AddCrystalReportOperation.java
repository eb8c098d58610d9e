package com.torvevia.crystalreports.integration.eclipse.wtp;

import com.torvevia.crystalreports.integration.eclipse.Messages;
import com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.CrystalReportsAddOperation;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * This operation generates a Crystal Report in the Web folder of WTP project
 */
public class AddCrystalReportOperation extends CrystalReportsAddOperation
{
   private IFolder webFolder;

   /**
    * designerCoreID is accepted but not stored.
    */
   public AddCrystalReportOperation(final IFolder webFolder, final String designerCoreID)
   {
      this.webFolder = webFolder;
   }

   /**
    * Generates a new blank report and copies it into the Web folder.
    * Creates the viewer JSP file in the Web folder passing the generated report
    *
    * @param progressMonitor Progress monitor
    * @throws InvocationTargetException Thrown if creating or copying the report fails
    */
   @Override
   protected void execute(IProgressMonitor progressMonitor) throws CoreException, InvocationTargetException,
         InterruptedException
   {
      final SubMonitor progress = SubMonitor.convert(progressMonitor, Messages.INTERFACE_MONITOR_MSG_CREATING_REPORT,
            100);

      // Runs the report engine in process rather than against a remote server.
      String rasName = "inproc:jrc";
      File tmpFile = null;
      try
      {
         // Create a blank report in a temporary file
         tmpFile = File.createTempFile("CrystalReport", ".rpt");
         ReportClientDocument tmpReport = new ReportClientDocument();
         tmpReport.setReportAppServer(rasName);
         tmpReport.newDocument();
         // Saved by file name into the temp file's own directory, overwriting the file
         // createTempFile just made.
         tmpReport.saveAs(tmpFile.getName(), tmpFile.getParent(), 1);
         // Closed before the copy so the engine no longer holds the file.
         tmpReport.close();

         // Copy the temp report file to project
         final IFile newReport = copyFile(tmpFile, webFolder, "CrystalReport1.rpt", progress.newChild(100));

         // Generate the JSP file in the Web content folder
         JSPGenerator.createViewerJSP(newReport, null);
      }
      catch (final IOException x)
      {
         // IO and SDK failures are wrapped so callers see one failure type.
         throw new InvocationTargetException(x);
      }
      catch (final ReportSDKException x)
      {
         throw new InvocationTargetException(x);
      }
      finally
      {
         // Null when createTempFile itself failed; otherwise the temp file is removed whether or
         // not the copy succeeded.
         if (tmpFile != null)
         {
            tmpFile.delete();
         }

         progress.done();
      }
   }
}
