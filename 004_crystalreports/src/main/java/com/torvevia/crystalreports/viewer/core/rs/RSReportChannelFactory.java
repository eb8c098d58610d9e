package com.torvevia.crystalreports.viewer.core.rs;

import com.torvevia.crystalreports.viewer.core.Viewer;
import com.torvevia.crystalreports.viewer.core.ReportChannel;
import com.torvevia.crystalreports.viewer.core.ReportChannelFactory;
import com.torvevia.crystalreports.viewer.core.reportsource.PromptingReportChannel;

/**
 * This class is the factory class for creating report channels that use
 * ReportSources as their main input.
 */
public class RSReportChannelFactory implements ReportChannelFactory
{

    /**
     * @see com.torvevia.crystalreports.viewer.core.ReportChannelFactory#newReportChannel(com.torvevia.crystalreports.viewer.core.Viewer,
     *      com.torvevia.crystalreports.viewer.core.ReportChannel.ChannelConfig,
     *      boolean)
     */
    public ReportChannel newReportChannel( Viewer owner, ReportChannel.ChannelConfig config, boolean nullOK )
    {
        // Each call builds a new channel; nullOK is handed on unchanged, so a config whose source
        // is null still yields a channel that serves no requests.
        return new PromptingReportChannel( owner, config, nullOK );
    }
}
