// Stand-in for the report engine SDK (not served by any registry): the LineStyle enumeration of the formatted page model.
package com.crystalreports.sdk.enums;

public enum LineStyle
{
	noLine, singleLine, doubleLine, dashLine, dotLine;

	public int intValue()
	{
		return ordinal();
	}
}
