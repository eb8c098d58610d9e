// Stand-in for the report engine SDK (not served by any registry): looks up enumeration constants by their stored integer.
package com.dranetor.reports.common.enums;

public final class EnumHelper
{
	private EnumHelper()
	{
	}

	/** The constant of the enumeration whose intValue() is value, or null when none has it. */
	public static <E extends Enum<E> & EnumValueProvider> Object getValue(Class<E> type, int value)
	{
		for (E constant : type.getEnumConstants())
		{
			if (constant.intValue() == value)
				return constant;
		}
		return null;
	}
}
