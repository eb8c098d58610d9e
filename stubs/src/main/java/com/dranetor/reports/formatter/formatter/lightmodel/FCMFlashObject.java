// Stand-in for the report engine SDK (not served by any registry): a formatted flash object.
package com.dranetor.reports.formatter.formatter.lightmodel;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formattedcontentmodel.IFCMAdornments;
import com.dranetor.reports.formattedcontentmodel.IFCMFlashObject;
import java.util.HashMap;
import java.util.Map;

public class FCMFlashObject extends FCMObject implements IFCMFlashObject
{
	private final String flashURL;
	private final Map<String, String> flashVars = new HashMap<String, String>();

	public FCMFlashObject(String name, TwipPoint location, TwipSize size, IFCMAdornments adornments, String flashURL)
	{
		super(name, location, size, adornments);
		this.flashURL = flashURL;
	}

	public String getFlashURL()
	{
		return flashURL;
	}

	public Map<String, String> getFlashVarMap()
	{
		return flashVars;
	}
}
