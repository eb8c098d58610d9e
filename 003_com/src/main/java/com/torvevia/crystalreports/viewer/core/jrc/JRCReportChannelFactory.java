/*
 * Creates report channels backed by ReportClientChannel. When the report SDK throws while the
 * channel is built, the exception message is shown through the context and null is returned, so
 * callers must handle a null channel.
 */
package com.torvevia.crystalreports.viewer.core.jrc;

import com.torvevia.crystalreports.viewer.core.ReportChannelFactory;
import com.torvevia.crystalreports.viewer.core.ReportContext;
import com.torvevia.crystalreports.viewer.core.ReportDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class JRCReportChannelFactory implements ReportChannelFactory
{
   public JRCReportChannelFactory()
   {
   }

   public ReportDocument newReportChannel(ReportContext context,
         ReportDocument.ChannelParams channelParams,
         boolean isReportTempFile)
   {
      try
      {
         return new ReportClientChannel(context, channelParams, isReportTempFile);
      }
      catch (ReportSDKException ex)
      {
         context.showErrorMessage(ex.getMessage());
      }

      return null;
   }

}
