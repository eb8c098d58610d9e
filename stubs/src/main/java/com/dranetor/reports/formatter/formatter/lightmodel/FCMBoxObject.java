// Stand-in for the report engine SDK (not served by any registry): a formatted box.
package com.dranetor.reports.formatter.formatter.lightmodel;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formattedcontentmodel.IFCMAdornments;
import com.dranetor.reports.formattedcontentmodel.IFCMBoxObject;

public class FCMBoxObject extends FCMObject implements IFCMBoxObject
{
	public FCMBoxObject(String name, TwipPoint location, TwipSize size, IFCMAdornments adornments)
	{
		super(name, location, size, adornments);
	}
}
