/*
 * Opens a report file through a report client document and hands that document's report source to
 * the session base class. The document is kept in a static field shared by every channel, so
 * opening a new channel first closes whatever document is there. Each instance remembers the
 * document it opened, and release closes the shared one only if no later channel has replaced it.
 */
package com.torvevia.crystalreports.viewer.core.jrc;

import com.torvevia.crystalreports.viewer.core.ReportContext;
import com.torvevia.crystalreports.viewer.core.ReportDocument;
import com.torvevia.crystalreports.viewer.core.rs.ReportSourceSession;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;

public class ReportClientChannel extends ReportSourceSession
{
   /**
    * Shared by all instances; null when nothing is open or the last open failed.
    */
   private static ReportClientDocument clientDocument;

   /** The document opened for this channel, or null if the open failed. */
   private ReportClientDocument ownDocument;

   public ReportClientChannel(ReportContext context,
         ReportDocument.ChannelParams channelParams,
         boolean isReportTempFile)
   throws ReportSDKException
   {
      // openReportSource must be static because it runs inside the super call, before this
      // instance exists; a failed open passes a null report source on.
      super(context, new ReportDocument.ChannelParams(openReportSource(channelParams.path),
            channelParams.path, channelParams.userName, 
            channelParams.password, channelParams.serverName, 
            channelParams.databaseName), isReportTempFile);
      // Captures the document opened during the super call, or null after a failed open.
      ownDocument = clientDocument;
   }

   private static IReportSource openReportSource(String reportPath)
   {
      // Closes the document of any previously opened channel before a new one is created.
      closeReportDocument();
      try
      {
         clientDocument = new ReportClientDocument();
         clientDocument.setReportAppServer("inproc:jrc");
         clientDocument.open(reportPath, 0);
         return clientDocument.getReportSource();
      }
      catch (ReportSDKException ex)
      {
         // A failed open leaves clientDocument null, so a later release finds nothing of its own
         // to close.
         closeReportDocument();
      }
      return null;
   }

   private static void closeReportDocument()
   {
      if (clientDocument != null)
      {
         try
         {
            clientDocument.close();
         }
         catch (ReportSDKException ex) {}
         clientDocument = null;
      }
   }

   /**
    * Release all resources associated with this document.
    */
   public void release()
   {
      // Disposes the resource first, then closes the shared document if it is still this channel's,
      // then releases the base.
      if (resource != null)
      {
         resource.dispose();
         resource = null;
      }
      // Identity check: if another channel opened a document since, clientDocument is now that
      // channel's and must stay open.
      if (ownDocument != null && ownDocument == clientDocument)
      {
         closeReportDocument();
      }
      ownDocument = null;
      super.release();
   }

}
