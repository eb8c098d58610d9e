// Stand-in for the report engine SDK (not served by any registry): the IPageService interface.
package com.dranetor.reports.formatter.formatter;

import com.dranetor.reports.formattedcontentmodel.IFCMSubreportObject;

public interface IPageService
{
	IFCMPageFormatter getPageFormatter(IXGroupPath drillPath);

	IFCMPageFormatter getSubreportPageFormatter(IXGroupPath containingPath, IFCMSubreportObject subreport, IXGroupPath drillPath);

	void discardData(boolean discardParameterValues);
}
