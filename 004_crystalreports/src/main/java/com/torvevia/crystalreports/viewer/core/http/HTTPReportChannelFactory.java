package com.torvevia.crystalreports.viewer.core.http;

import com.torvevia.crystalreports.viewer.core.Owner;
import com.torvevia.crystalreports.viewer.core.ReportChannel;
import com.torvevia.crystalreports.viewer.core.ReportChannelFactory;

/**
 * This class creates ViewerReportChannel instances.
 */
public class HTTPReportChannelFactory implements ReportChannelFactory {

    /**
     * Returns a new ViewerReportChannel object. Implements ReportChannelFactory.
     * 
     * @param owner the report's owner
     * @param initConfig the channel configuration settings
     * @param alwaysCreate flag passed on to the channel
     */
    public ReportChannel newReportChannel(Owner owner, ReportChannel.ChannelConfig initConfig, boolean alwaysCreate) {
        // Each call builds a fresh channel; the factory keeps no state, so one factory can serve
        // any number of owners.
        return new ViewerReportChannel(owner, initConfig, alwaysCreate);
    }

}
