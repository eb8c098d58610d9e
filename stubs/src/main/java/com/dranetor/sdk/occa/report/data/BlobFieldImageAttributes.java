// Stand-in for the report engine SDK (not served by any registry): the image held by a blob field: its size in twips and its data.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.definition.PictureType;
import com.dranetor.sdk.occa.report.lib.IByteArray;
import com.dranetor.sdk.occa.report.lib.ModelObject;

public class BlobFieldImageAttributes extends ModelObject
{
	private int width;
	private int height;
	private IByteArray pictureData;
	private PictureType pictureType;

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public IByteArray getPictureData()
	{
		return pictureData;
	}

	public void setPictureData(IByteArray pictureData)
	{
		this.pictureData = pictureData;
	}

	public PictureType getPictureType()
	{
		return pictureType;
	}

	public void setPictureType(PictureType pictureType)
	{
		this.pictureType = pictureType;
	}
}
