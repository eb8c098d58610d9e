// Stand-in for the report engine SDK (not served by any registry): the context of a request to the page service (group, subreport).
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.lib.PropertyBag;

public interface IRequestContext
{
	ITotallerNodeID getTotallerNodeID();

	void setTotallerNodeID(ITotallerNodeID totallerNodeID);

	ISubreportRequestContext getSubreportRequestContext();

	void setSubreportRequestContext(ISubreportRequestContext subreportRequestContext);

	IReportStateInfo getReportStateInfo();

	void setReportStateInfo(IReportStateInfo reportStateInfo);

	PropertyBag getClientCapability();

	void setClientCapability(PropertyBag clientCapability);
}
