/*
 * Creates in-process JPE report channels for the viewer. If the report SDK cannot open the source,
 * it prints the stack trace and returns null, so callers must handle a null channel.
 */
package com.torvevia.crystalreports.viewer.core.jrc;

import com.torvevia.crystalreports.viewer.core.ViewerContext;
import com.torvevia.crystalreports.viewer.core.ReportSource;
import com.torvevia.crystalreports.viewer.core.ReportChannelFactory;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class JRCReportChannelFactory implements ReportChannelFactory
{

	public ReportSource newReportChannel(ViewerContext context, ReportSource.ReportSourceInfo info, boolean hasProperties)
	{
		try
		{
			return new JpeReportChannel(context, info, hasProperties);
		}
		catch (ReportSDKException e)
		{
			e.printStackTrace();
			return null;
		}
	}

}
