// Stand-in for the report engine SDK (not served by any registry): a formatted picture or blob field.
package com.dranetor.reports.formatter.formatter.lightmodel;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formattedcontentmodel.IFCMAdornments;
import com.dranetor.reports.formattedcontentmodel.IFCMGraphicObject;
import com.dranetor.reports.formattedcontentmodel.FCMGraphicType;

public class FCMGraphicObject extends FCMObject implements IFCMGraphicObject
{
	private final FCMGraphicType graphicType;

	public FCMGraphicObject(String name, TwipPoint location, TwipSize size, IFCMAdornments adornments, FCMGraphicType graphicType)
	{
		super(name, location, size, adornments);
		this.graphicType = graphicType;
	}

	public FCMGraphicType getGraphicType()
	{
		return graphicType;
	}

	private com.dranetor.reports.common.ICrystalImage image;

	/** A picture showing the image. */
	public FCMGraphicObject(String name, TwipPoint location, TwipSize size, IFCMAdornments adornments, com.dranetor.reports.common.ICrystalImage image)
	{
		this(name, location, size, adornments, FCMGraphicType.picture);
		this.image = image;
	}

	public com.dranetor.reports.common.ICrystalImage getImage()
	{
		return image;
	}
}
