// Stand-in for the report engine SDK (not served by any registry): a size in twips.
package com.dranetor.reports.common;

public class TwipSize
{
	public static final TwipSize MAX_SIZE = new TwipSize(Integer.MAX_VALUE, Integer.MAX_VALUE);

	public static final TwipSize ZERO_SIZE = new TwipSize(0, 0);

	private final int width;
	private final int height;

	/** The width and height as fields. */
	public final int cx, cy;

	public TwipSize(int width, int height)
	{
		this.width = width;
		this.height = height;
		this.cx = width;
		this.cy = height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public boolean equals(Object o)
	{
		return o instanceof TwipSize && ((TwipSize) o).width == width && ((TwipSize) o).height == height;
	}

	public int hashCode()
	{
		return 31 * width + height;
	}
}
