// Stand-in for the report engine SDK (not served by any registry): the ImageFormat enumeration.
package com.dranetor.reports.common.enums;

public enum ImageFormat
{
	DIB, EMF, WMF, JPEG, PNG, GIF;
}
