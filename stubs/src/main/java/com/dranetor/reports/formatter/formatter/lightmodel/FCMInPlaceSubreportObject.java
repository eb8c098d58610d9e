// Stand-in for the report engine SDK (not served by any registry): a subreport formatted in place.
package com.dranetor.reports.formatter.formatter.lightmodel;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formattedcontentmodel.IFCMAdornments;
import com.dranetor.reports.formattedcontentmodel.IFCMInPlaceSubreportObject;
import com.dranetor.reports.formattedcontentmodel.IFCMPage;

public class FCMInPlaceSubreportObject extends FCMObject implements IFCMInPlaceSubreportObject
{
	private final String subreportName;
	private final IFCMPage pageContents;

	public FCMInPlaceSubreportObject(String name, TwipPoint location, TwipSize size, IFCMAdornments adornments, String subreportName, IFCMPage pageContents)
	{
		super(name, location, size, adornments);
		this.subreportName = subreportName;
		this.pageContents = pageContents;
	}

	public String getSubreportName()
	{
		return subreportName;
	}

	public IFCMPage getPageContents()
	{
		return pageContents;
	}
}
