// Stand-in for the report engine SDK (not served by any registry): the AreaSectionKind enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum AreaSectionKind
{
	reportHeader(1),
	pageHeader(2),
	groupHeader(3),
	detail(4),
	groupFooter(5),
	pageFooter(7),
	reportFooter(8),
	wholeReport(0);

	private final int value;

	private AreaSectionKind(int value)
	{
		this.value = value;
	}

	public static AreaSectionKind from_int(int value)
	{
		for (AreaSectionKind v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("AreaSectionKind: " + value);
	}

	public int value()
	{
		return value;
	}
}
