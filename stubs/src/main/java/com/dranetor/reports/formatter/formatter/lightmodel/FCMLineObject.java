// Stand-in for the report engine SDK (not served by any registry): a formatted line.
package com.dranetor.reports.formatter.formatter.lightmodel;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formattedcontentmodel.IFCMAdornments;
import com.dranetor.reports.formattedcontentmodel.IFCMLineObject;

public class FCMLineObject extends FCMObject implements IFCMLineObject
{
	public FCMLineObject(String name, TwipPoint location, TwipSize size, IFCMAdornments adornments)
	{
		super(name, location, size, adornments);
	}

	/** A line is horizontal when it is wider than it is high. */
	public boolean isHorizontal()
	{
		return getSize().getWidth() >= getSize().getHeight();
	}
}
