// Stand-in for the report engine SDK (not served by any registry): the DrawingObject class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ReportObjectKind;

public abstract class DrawingObject extends ReportObject implements IDrawingObject
{
	private String endSectionName;
	private LineStyle lineStyle = LineStyle.noLine;
	private int lineThickness;
	private boolean enableExtendToBottomOfSection;

	public String getEndSectionName()
	{
		return endSectionName;
	}

	public void setEndSectionName(String value)
	{
		this.endSectionName = value;
	}

	public LineStyle getLineStyle()
	{
		return lineStyle;
	}

	public void setLineStyle(LineStyle value)
	{
		this.lineStyle = value;
	}

	public int getLineThickness()
	{
		return lineThickness;
	}

	public void setLineThickness(int value)
	{
		this.lineThickness = value;
	}

	public boolean getEnableExtendToBottomOfSection()
	{
		return enableExtendToBottomOfSection;
	}

	public void setEnableExtendToBottomOfSection(boolean value)
	{
		this.enableExtendToBottomOfSection = value;
	}

	/** A drawing object's border draws its line: each side takes the object's line style. */
	public IBorder getBorder()
	{
		IBorder border = super.getBorder();
		border.setTopLineStyle(lineStyle);
		border.setBottomLineStyle(lineStyle);
		border.setLeftLineStyle(lineStyle);
		border.setRightLineStyle(lineStyle);
		return border;
	}

	private int bottom;
	protected DrawingObject(ReportObjectKind kind)
	{
		super(kind);
	}

	public int getRight()
	{
		return getLeft() + getWidth();
	}

	public void setRight(int value)
	{
		setWidth(value - getLeft());
	}

	/** The bottom is measured in the end section; in the object's own section it follows the height. */
	public int getBottom()
	{
		return endsInOwnSection() ? getTop() + getHeight() : bottom;
	}

	public void setBottom(int value)
	{
		bottom = value;
		if (endsInOwnSection())
			setHeight(value - getTop());
	}

	private boolean endsInOwnSection()
	{
		return endSectionName == null || endSectionName.equals(getSectionName());
	}
}
