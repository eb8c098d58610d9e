/*
 * Creates JPEReportChannel instances and turns a failure to create the report source into an error
 * message on the viewer.
 */
package com.torvevia.crystalreports.viewer.core.jrc;

import com.torvevia.crystalreports.viewer.core.ReportChannelFactory;
import com.torvevia.crystalreports.viewer.core.ReportChannel;
import com.torvevia.crystalreports.viewer.core.Viewer;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Create a report channel for a Java Report Source.
 */

public class JRCReportChannelFactory implements ReportChannelFactory
{
    public ReportChannel newReportChannel(Viewer viewer,
        ReportChannel.ChannelConfig config, boolean lockColumns)
    {
        try
        {
            return new JPEReportChannel(viewer, config, lockColumns);
        }
        catch (ReportSDKException e)
        {
            viewer.showErrorMessage(e.getMessage());
            // Callers must handle a null channel, which is returned after the error has been
            // shown.
            return null;
        }
    }
}
