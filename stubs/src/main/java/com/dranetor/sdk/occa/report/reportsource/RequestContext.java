// Stand-in for the report engine SDK (not served by any registry): the context of a request to the page service (group, subreport).
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.lib.PropertyBag;

public class RequestContext implements IRequestContext
{
	private IReportStateInfo reportStateInfo;
	private PropertyBag clientCapability;
	private ITotallerNodeID totallerNodeID;
	private ISubreportRequestContext subreportRequestContext;

	public ITotallerNodeID getTotallerNodeID()
	{
		return totallerNodeID;
	}

	public void setTotallerNodeID(ITotallerNodeID totallerNodeID)
	{
		this.totallerNodeID = totallerNodeID;
	}

	public ISubreportRequestContext getSubreportRequestContext()
	{
		return subreportRequestContext;
	}

	public void setSubreportRequestContext(ISubreportRequestContext subreportRequestContext)
	{
		this.subreportRequestContext = subreportRequestContext;
	}

	public IReportStateInfo getReportStateInfo()
	{
		return reportStateInfo;
	}

	public void setReportStateInfo(IReportStateInfo reportStateInfo)
	{
		this.reportStateInfo = reportStateInfo;
	}

	public PropertyBag getClientCapability()
	{
		return clientCapability;
	}

	public void setClientCapability(PropertyBag clientCapability)
	{
		this.clientCapability = clientCapability;
	}
}
