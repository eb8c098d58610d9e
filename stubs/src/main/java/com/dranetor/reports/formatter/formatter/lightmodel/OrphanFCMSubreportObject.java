// Stand-in for the report engine SDK (not served by any registry): a subreport opened on its own, with no containing report object.
package com.dranetor.reports.formatter.formatter.lightmodel;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formattedcontentmodel.IFCMSubreportObject;

public class OrphanFCMSubreportObject extends FCMObject implements IFCMSubreportObject
{
	public OrphanFCMSubreportObject(String subreportName)
	{
		super(subreportName, TwipPoint.ZERO_POSITION, new TwipSize(0, 0), null);
	}

	public String getSubreportName()
	{
		return getObjectName();
	}
}
