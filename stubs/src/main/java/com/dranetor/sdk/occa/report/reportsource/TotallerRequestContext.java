// Stand-in for the report engine SDK (not served by any registry): a request for the group tree (totaller) below a group.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.data.IGroupPath;

public class TotallerRequestContext extends RequestContext implements ITotallerRequestContext
{
	private IGroupPath rootGroupPath;

	public TotallerRequestContext(IRequestContext context)
	{
		setReportStateInfo(context.getReportStateInfo());
		setClientCapability(context.getClientCapability());
		setTotallerNodeID(context.getTotallerNodeID());
		setSubreportRequestContext(context.getSubreportRequestContext());
	}

	public IGroupPath getRootGroupPath()
	{
		return rootGroupPath;
	}

	public void setRootGroupPath(IGroupPath rootGroupPath)
	{
		this.rootGroupPath = rootGroupPath;
	}
}
