// Stand-in for the report engine SDK (not served by any registry): the FlashObject class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IByteArray;
import com.dranetor.sdk.occa.report.lib.ReportObjectKind;

public class FlashObject extends ReportObject implements IFlashObject
{
	private String swfURL;
	private String swfFileLocation;
	private IByteArray fallBackImage;
	private PictureType fallBackImageType = PictureType.unknown;

	public String getSwfURL()
	{
		return swfURL;
	}

	public String getSwfFileLocation()
	{
		return swfFileLocation;
	}

	public IByteArray getFallBackImage()
	{
		return fallBackImage;
	}

	public PictureType getFallBackImageType()
	{
		return fallBackImageType;
	}

	public FlashObject()
	{
		super(ReportObjectKind.flash);
	}
}
