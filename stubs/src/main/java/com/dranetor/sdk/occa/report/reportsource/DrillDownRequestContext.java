// Stand-in for the report engine SDK (not served by any registry): a drill-down at a point of a page (a chart or map).
package com.dranetor.sdk.occa.report.reportsource;

public class DrillDownRequestContext extends PageRequestContext implements IDrillDownRequestContext
{
	private int xPosition;
	private int yPosition;

	public DrillDownRequestContext(IPageRequestContext context)
	{
		super(context);
	}

	public int getXPosition()
	{
		return xPosition;
	}

	public void setXPosition(int x)
	{
		this.xPosition = x;
	}

	public int getYPosition()
	{
		return yPosition;
	}

	public void setYPosition(int y)
	{
		this.yPosition = y;
	}
}
