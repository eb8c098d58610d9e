// Stand-in for the report engine SDK (not served by any registry): the ChartStyleType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum ChartStyleType
{
	bar(0),
	line(1),
	area(2),
	pie(3),
	doughnut(4),
	ThreeDRiser(5),
	ThreeDSurface(6),
	XYScatter(7),
	radar(8),
	bubble(9),
	stock(10),
	numeric(11),
	gauge(12),
	gantt(13),
	funnel(14),
	histogram(15),
	unknown(100);

	private final int value;

	private ChartStyleType(int value)
	{
		this.value = value;
	}

	public static ChartStyleType from_int(int value)
	{
		for (ChartStyleType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("ChartStyleType: " + value);
	}

	public int value()
	{
		return value;
	}
}
