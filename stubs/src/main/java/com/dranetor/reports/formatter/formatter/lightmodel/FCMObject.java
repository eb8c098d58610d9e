// Stand-in for the report engine SDK (not served by any registry): a formatted object on a page: where it stands, its size, border and children.
package com.dranetor.reports.formatter.formatter.lightmodel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formattedcontentmodel.IFCMAdornments;
import com.dranetor.reports.formattedcontentmodel.IFCMDrawingObject;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectContents;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;

public abstract class FCMObject implements IFCMObjectContents
{
	private final String name;
	private final TwipPoint location;
	private final TwipSize size;
	private final IFCMAdornments adornments;
	private final List<IFCMObjectInfo> children = new ArrayList<IFCMObjectInfo>();
	private final List<IFCMDrawingObject> drawings = new ArrayList<IFCMDrawingObject>();
	private String toolTipText;
	private String hyperlinkText;

	protected FCMObject(String name, TwipPoint location, TwipSize size, IFCMAdornments adornments)
	{
		this.name = name;
		this.location = location;
		this.size = size;
		this.adornments = adornments;
	}

	/** Adds a child; drawings (boxes and lines) are kept apart from the other children. */
	public void addChild(IFCMObjectInfo child)
	{
		if (child instanceof IFCMDrawingObject)
			drawings.add((IFCMDrawingObject) child);
		else
			children.add(child);
	}

	/** Sets the tool tip and hyperlink a report object shows. */
	public void setLinks(String toolTipText, String hyperlinkText)
	{
		this.toolTipText = toolTipText;
		this.hyperlinkText = hyperlinkText;
	}

	public String getToolTipText()
	{
		return toolTipText;
	}

	public String getHyperlinkText()
	{
		return hyperlinkText;
	}

	public List<IFCMObjectInfo> getChildObjects()
	{
		return children;
	}

	public List<IFCMDrawingObject> getDrawingObjects()
	{
		return drawings;
	}

	public String getObjectName()
	{
		return name;
	}

	public TwipPoint getLocation()
	{
		return location;
	}

	public TwipSize getSize()
	{
		return size;
	}

	public TwipPoint getFullRectLocation()
	{
		return location;
	}

	public TwipSize getFullSize()
	{
		return size;
	}

	public TwipSize getUncutSize()
	{
		return size;
	}

	public Color getBackgroundColour()
	{
		return adornments == null ? null : adornments.getBackColour();
	}

	public IFCMAdornments getAdornments()
	{
		return adornments;
	}

	public boolean isClosedAtTop()
	{
		return true;
	}

	public boolean isClosedAtBottom()
	{
		return true;
	}

	public boolean isClosedAtLeft()
	{
		return true;
	}

	public boolean isClosedAtRight()
	{
		return true;
	}

	public boolean isSuppressed()
	{
		return false;
	}

	public boolean isPartial()
	{
		return false;
	}

	public boolean isTopLevelReportObject()
	{
		return true;
	}
}
