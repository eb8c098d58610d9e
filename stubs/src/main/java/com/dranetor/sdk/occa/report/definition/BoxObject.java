// Stand-in for the report engine SDK (not served by any registry): the BoxObject class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ReportObjectKind;

public class BoxObject extends DrawingObject implements IBoxObject
{
	private boolean alwaysCloseBorder;
	private int cornerEllipseWidth;
	private int cornerEllipseHeight;

	public boolean getAlwaysCloseBorder()
	{
		return alwaysCloseBorder;
	}

	public void setAlwaysCloseBorder(boolean value)
	{
		this.alwaysCloseBorder = value;
	}

	public int getCornerEllipseWidth()
	{
		return cornerEllipseWidth;
	}

	public void setCornerEllipseWidth(int value)
	{
		this.cornerEllipseWidth = value;
	}

	public int getCornerEllipseHeight()
	{
		return cornerEllipseHeight;
	}

	public void setCornerEllipseHeight(int value)
	{
		this.cornerEllipseHeight = value;
	}

	public BoxObject()
	{
		super(ReportObjectKind.box);
	}
}
