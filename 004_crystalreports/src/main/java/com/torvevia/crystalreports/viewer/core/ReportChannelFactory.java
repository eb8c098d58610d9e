/*
 * Creates a ReportChannel for a given viewer and channel configuration.
 */
package com.torvevia.crystalreports.viewer.core;

public interface ReportChannelFactory
{

   public abstract ReportChannel newReportChannel(Viewer viewer, ReportChannel.ChannelConfig config, boolean flag);
}
