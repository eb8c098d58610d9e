// Stand-in for the report engine SDK (not served by any registry): an enumeration whose constants carry a stored integer.
package com.dranetor.reports.common.enums;

public interface EnumValueProvider
{
	int intValue();
}
