// Stand-in for the report engine SDK (not served by any registry): the page margins of a report, in twips.
package com.dranetor.sdk.occa.report.document;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class PageMargins extends ModelObject implements IPageMargins
{
	private int left = 360;
	private int right = 360;
	private int top = 360;
	private int bottom = 360;

	public int getLeft()
	{
		return left;
	}

	public void setLeft(int left)
	{
		this.left = left;
	}

	public int getRight()
	{
		return right;
	}

	public void setRight(int right)
	{
		this.right = right;
	}

	public int getTop()
	{
		return top;
	}

	public void setTop(int top)
	{
		this.top = top;
	}

	public int getBottom()
	{
		return bottom;
	}

	public void setBottom(int bottom)
	{
		this.bottom = bottom;
	}
}
