// Stand-in for the report engine SDK (not served by any registry): the AlignmentType enumeration of the formatted page model.
package com.crystalreports.sdk.enums;

public enum AlignmentType
{
	defaultAligned, left, centred, right, justified;
}
