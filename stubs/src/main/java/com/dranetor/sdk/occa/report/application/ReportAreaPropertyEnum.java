// Stand-in for the report engine SDK (not served by any registry): the ReportAreaPropertyEnum enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.application;

public enum ReportAreaPropertyEnum
{
	name(0),
	format(1);

	private final int value;

	private ReportAreaPropertyEnum(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static ReportAreaPropertyEnum from_int(int value)
	{
		for (ReportAreaPropertyEnum v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("ReportAreaPropertyEnum: " + value);
	}
}
