// Stand-in for the report engine SDK (not served by any registry): page margins in twips.
package com.dranetor.reports.common;

public class Margins
{
	/** Quarter-inch margins. */
	public static final Margins DEFAULT_MARGINS = new Margins(360, 360, 360, 360);

	private final int left;
	private final int top;
	private final int right;
	private final int bottom;

	public Margins(int left, int top, int right, int bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public int getLeft()
	{
		return left;
	}

	public int getTop()
	{
		return top;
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
