// Stand-in for the report engine SDK (not served by any registry): the margins between an object and its border.
package com.dranetor.sdk.occa.report.definition;

public class BorderMargins
{
	private final int top;
	private final int left;
	private final int right;
	private final int bottom;

	public BorderMargins(int top, int left, int right, int bottom)
	{
		this.top = top;
		this.left = left;
		this.right = right;
		this.bottom = bottom;
	}

	public int getTop()
	{
		return top;
	}

	public int getLeft()
	{
		return left;
	}

	public int getRight()
	{
		return right;
	}

	public int getBottom()
	{
		return bottom;
	}
}
