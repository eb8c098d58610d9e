// Stand-in for the report engine SDK (not served by any registry): the FormulaNullTreatment enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.data;

public enum FormulaNullTreatment
{
	asDefaultValue(0),
	asException(1);

	private final int value;

	private FormulaNullTreatment(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static FormulaNullTreatment from_int(int value)
	{
		for (FormulaNullTreatment v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("FormulaNullTreatment: " + value);
	}
}
