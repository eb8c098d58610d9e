/*
 * Wraps a report location in an in-process channel. The constructor opens a report source for
 * info.location through the JPE factory and passes on a new info carrying that source, with
 * location, title, query string, channel id and URL unchanged. A ReportSDKException from opening
 * propagates to the caller.
 */
package com.torvevia.crystalreports.viewer.core.jrc;

import com.torvevia.crystalreports.viewer.core.ViewerContext;
import com.torvevia.crystalreports.viewer.core.ReportSource;
import com.torvevia.crystalreports.viewer.core.rs.InprocessReportChannel;
import com.dranetor.reports.reportengineinterface.JPEReportSourceFactory;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class JpeReportChannel extends InprocessReportChannel
{

	public JpeReportChannel(ViewerContext context, ReportSource.ReportSourceInfo info, boolean hasProperties) throws ReportSDKException
	{
		super(context, new ReportSource.ReportSourceInfo(
			new JPEReportSourceFactory().createReportSource(info.location),
			info.location,
			info.title,
			info.queryString,
			info.channelId,
			info.url), hasProperties);
	}

}
