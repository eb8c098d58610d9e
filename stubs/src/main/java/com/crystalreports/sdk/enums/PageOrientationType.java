// Stand-in for the report engine SDK (not served by any registry): the PageOrientationType enumeration of the formatted page model.
package com.crystalreports.sdk.enums;

public enum PageOrientationType
{
	portrait, landscape;
}
