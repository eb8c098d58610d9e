// Stand-in for the report engine SDK (not served by any registry): an on-demand subreport, shown as its caption.
package com.dranetor.reports.formatter.formatter.lightmodel;

import java.util.Collections;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formattedcontentmodel.IFCMAdornments;
import com.dranetor.reports.formattedcontentmodel.IFCMFontInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMOnDemandSubreportObject;
import com.dranetor.reports.formattedcontentmodel.IFCMTextElement;

public class FCMOnDemandSubreportObject extends FCMTextObject implements IFCMOnDemandSubreportObject
{
	private final String subreportName;

	public FCMOnDemandSubreportObject(String name, TwipPoint location, TwipSize size, IFCMAdornments adornments, String subreportName, String caption, IFCMFontInfo font)
	{
		super(name, location, size, adornments, false);
		this.subreportName = subreportName;
		addParagraph(Collections.<IFCMTextElement> singletonList(new TextElement(caption, font)));
	}

	public String getSubreportName()
	{
		return subreportName;
	}
}
