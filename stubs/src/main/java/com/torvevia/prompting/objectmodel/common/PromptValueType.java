// Stand-in for the report engine SDK (not served by any registry): the prompting value type enumeration, with its integer codes.
package com.torvevia.prompting.objectmodel.common;

public enum PromptValueType
{
	number(0),
	currency(1),
	bool(2),
	date(3),
	string(4),
	dateTime(5),
	time(6);

	private final int value;

	private PromptValueType(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static PromptValueType from_int(int value)
	{
		for (PromptValueType v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("PromptValueType: " + value);
	}
}
