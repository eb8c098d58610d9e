// Stand-in for the report engine SDK (not served by any registry): a request for the page a group starts on.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.data.IGroupPath;

public class FindGroupRequestContext extends RequestContext implements IFindGroupRequestContext
{
	private IGroupPath groupPath;

	public FindGroupRequestContext(IRequestContext context)
	{
		setReportStateInfo(context.getReportStateInfo());
		setClientCapability(context.getClientCapability());
		setTotallerNodeID(context.getTotallerNodeID());
		setSubreportRequestContext(context.getSubreportRequestContext());
	}

	public IGroupPath getGroupPath()
	{
		return groupPath;
	}

	public void setGroupPath(IGroupPath groupPath)
	{
		this.groupPath = groupPath;
	}
}
