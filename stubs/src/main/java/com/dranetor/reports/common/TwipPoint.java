// Stand-in for the report engine SDK (not served by any registry): a position in twips.
package com.dranetor.reports.common;

public class TwipPoint
{
	public static final TwipPoint ZERO_POSITION = new TwipPoint(0, 0);

	public int x;
	public int y;

	public TwipPoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public boolean equals(Object o)
	{
		return o instanceof TwipPoint && ((TwipPoint) o).x == x && ((TwipPoint) o).y == y;
	}

	public int hashCode()
	{
		return 31 * x + y;
	}
}
