// Stand-in for the report engine SDK (not served by any registry): the EraType enumeration of date formats.
package com.crystalreports.sdk.enums;

public enum EraType
{
	noEra, shortEra, longEra;

	public int intValue()
	{
		return ordinal();
	}
}
