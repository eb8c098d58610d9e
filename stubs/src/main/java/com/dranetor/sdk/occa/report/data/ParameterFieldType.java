// Stand-in for the report engine SDK (not served by any registry): the ParameterFieldType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.data;

public enum ParameterFieldType
{
	reportParameter(0),
	storedProcedureParameter(1),
	queryParameter(2),
	connectionParameter(3);

	private final int value;

	private ParameterFieldType(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static ParameterFieldType from_int(int value)
	{
		for (ParameterFieldType v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("ParameterFieldType: " + value);
	}
}
