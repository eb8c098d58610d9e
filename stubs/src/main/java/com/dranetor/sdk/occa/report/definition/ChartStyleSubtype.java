// Stand-in for the report engine SDK (not served by any registry): the ChartStyleSubtype enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum ChartStyleSubtype
{
	bar(0),
	barStacked(1),
	barPercent(2),
	line(10),
	lineStacked(11),
	linePercent(12),
	areaStacked(20),
	areaPercent(21),
	pie(30),
	pieMultiple(32),
	pieProportionalMultiple(33),
	doughnut(40),
	doughnutMultiple(41),
	doughnutProportionalMultiple(42),
	threeDBar(50),
	threeDPyramid(51),
	threeDOctagon(52),
	threeDCutCorners(53),
	threeDSurface(60),
	threeDSurfaceWithSides(61),
	threeDSurfaceHoneycomb(62),
	scatter(70),
	radar(80),
	radarStacked(81),
	bubble(90),
	stockHighLow(100),
	stockhighLowOpenClose(101),
	numericBar(110),
	numericLine(111),
	numericArea(112),
	numericdateBar(113),
	numericdateLine(114),
	numericdateArea(115),
	gauge(120),
	gantt(130),
	funnel(140),
	histogram(150),
	unknown(1000);

	private final int value;

	private ChartStyleSubtype(int value)
	{
		this.value = value;
	}

	public static ChartStyleSubtype from_int(int value)
	{
		for (ChartStyleSubtype v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("ChartStyleSubtype: " + value);
	}

	public int value()
	{
		return value;
	}
}
