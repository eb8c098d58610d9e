// Stand-in for the report engine SDK (not served by any registry): the IPictureObject interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IByteArray;

public interface IPictureObject extends IGraphicObject
{
	IByteArray getPictureData();

	void setPictureData(IByteArray value);

	PictureType getPictureType();

	void setPictureType(PictureType value);
}
