// Stand-in for the report engine SDK (not served by any registry): twip (1/1440 inch) conversions.
package com.dranetor.reports.common;

public final class Twip
{
	public static final int TWIPS_PER_POINT = 20;

	private Twip()
	{
	}

	public static float TwipsToPoints(int twips)
	{
		return twips / (float) TWIPS_PER_POINT;
	}

	public static int TwipsToPointsInt(int twips)
	{
		return Math.round(TwipsToPoints(twips));
	}
}
