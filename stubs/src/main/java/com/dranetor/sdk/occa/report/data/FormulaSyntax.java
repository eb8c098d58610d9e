// Stand-in for the report engine SDK (not served by any registry): the FormulaSyntax enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.data;

public enum FormulaSyntax
{
	crystal(0),
	basic(1),
	SQL(2);

	private final int value;

	private FormulaSyntax(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static FormulaSyntax from_int(int value)
	{
		for (FormulaSyntax v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("FormulaSyntax: " + value);
	}
}
