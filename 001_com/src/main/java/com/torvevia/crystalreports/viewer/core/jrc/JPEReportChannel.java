/*
 * Builds a prompting channel whose report source is created from the config's report name, copying
 * the other config fields into a new ChannelConfig that the superclass receives.
 */
package com.torvevia.crystalreports.viewer.core.jrc;

import com.torvevia.crystalreports.viewer.core.ReportChannel;
import com.torvevia.crystalreports.viewer.core.Viewer;
import com.torvevia.crystalreports.viewer.core.reportsource.PromptingReportChannel;
import com.dranetor.reports.reportengineinterface.JPEReportSourceFactory;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * A report channel for a Java Report Source, created from the report name of the config.
 */

public class JPEReportChannel extends PromptingReportChannel
{
    public JPEReportChannel(
        Viewer viewer,
        ReportChannel.ChannelConfig config,
        boolean lockColumns)
        throws ReportSDKException
    {
        // The source is created before the superclass constructor runs, so PromptingReportChannel
        // finds it in config.reportSource and loads export formats from it. Any ReportSDKException
        // from creating it propagates to the caller.
        super(viewer, new ReportChannel.ChannelConfig(
            new JPEReportSourceFactory().createReportSource(config.reportName),
            config.reportName, config.title,
            config.reportParameter, config.selectionFormula, config.serverParameters), lockColumns);
    }
}
