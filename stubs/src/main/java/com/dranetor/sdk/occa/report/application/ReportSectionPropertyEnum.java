// Stand-in for the report engine SDK (not served by any registry): the ReportSectionPropertyEnum enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.application;

public enum ReportSectionPropertyEnum
{
	name(0),
	height(1),
	format(2);

	private final int value;

	private ReportSectionPropertyEnum(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static ReportSectionPropertyEnum from_int(int value)
	{
		for (ReportSectionPropertyEnum v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("ReportSectionPropertyEnum: " + value);
	}
}
