// Stand-in for the report engine SDK (not served by any registry): the IFlashObject interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IByteArray;

public interface IFlashObject extends IReportObject
{
	String getSwfURL();

	String getSwfFileLocation();

	IByteArray getFallBackImage();

	PictureType getFallBackImageType();
}
