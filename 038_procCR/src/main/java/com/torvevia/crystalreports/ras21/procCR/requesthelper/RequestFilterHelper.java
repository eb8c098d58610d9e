package com.torvevia.crystalreports.ras21.procCR.requesthelper;

import com.dranetor.proxy.remoteagent.FetchReportViewingRequest;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

/**
 * Removes from a client's request object what the client may not choose.
 */
public class RequestFilterHelper
{
    /**
     * An export request may name its split-export target file only by the short name this server
     * gave it; a name with a path in it is dropped, so a new temp file is made instead.
     */
    public static void filterRequestObject(int i_nCommandId, Object io_requestObject)
    {
        // Only export commands (134 and 351) carrying a FetchReportViewingRequest are touched;
        // every other request object passes through unchanged.
        if (RequestInterpretationHelper.isExportRequest(i_nCommandId)
                && io_requestObject instanceof FetchReportViewingRequest)
        {
            PropertyBag exportOptions = ((FetchReportViewingRequest) io_requestObject).getExportOptionsPropertyBag();
            if (null != exportOptions && exportOptions.containsKey("XSTARGETFILE"))
            {
                String sTarget = exportOptions.getStringValue("XSTARGETFILE");
                // Both separators count on every platform. A name with neither, or a null value,
                // is left in the options.
                if (null != sTarget && (sTarget.indexOf('/') >= 0 || sTarget.indexOf('\\') >= 0))
                {
                    exportOptions.remove("XSTARGETFILE");
                }
            }
        }
    }

    private RequestFilterHelper()
    {
    }
}
