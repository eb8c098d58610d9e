// Stand-in for the report engine SDK (not served by any registry): the AMPMFormat enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum AMPMFormat
{
	before(0),
	after(1);

	private final int value;

	private AMPMFormat(int value)
	{
		this.value = value;
	}

	public static AMPMFormat from_int(int value)
	{
		for (AMPMFormat v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("AMPMFormat: " + value);
	}

	public int value()
	{
		return value;
	}
}
