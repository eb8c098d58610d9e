// Stand-in for the report engine SDK (not served by any registry): the kinds of report objects.
package com.dranetor.sdk.occa.report.lib;

public enum ReportObjectKind
{
	field(0),
	text(1),
	line(2),
	box(3),
	subreport(4),
	crossTab(5),
	blobField(6),
	picture(7),
	chart(8),
	map(9),
	oleObject(10),
	fieldHeading(11),
	flash(12),
	olapGrid(13);

	private final int value;

	private ReportObjectKind(int value)
	{
		this.value = value;
	}

	public static ReportObjectKind from_int(int value)
	{
		for (ReportObjectKind v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("ReportObjectKind: " + value);
	}

	public int value()
	{
		return value;
	}
}
