// Stand-in for the report engine SDK (not served by any registry): a formatted field object.
package com.dranetor.reports.formatter.formatter.lightmodel;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formattedcontentmodel.IFCMAdornments;
import com.dranetor.reports.formattedcontentmodel.IFCMFieldObject;
import com.dranetor.reports.formattedcontentmodel.IFCMFontInfo;

public class FCMFieldObject extends FCMTextObject implements IFCMFieldObject
{
	private final IFCMFontInfo font;

	public FCMFieldObject(String name, TwipPoint location, TwipSize size, IFCMAdornments adornments, String value, IFCMFontInfo font)
	{
		super(name, location, size, adornments, false);
		this.font = font;
		addParagraph(java.util.Collections.<com.dranetor.reports.formattedcontentmodel.IFCMTextElement> singletonList(new TextElement(value, font)));
	}

	public IFCMFontInfo getFontColour()
	{
		return font;
	}

	public boolean isFieldObject()
	{
		return true;
	}
}
