// Stand-in for the report engine SDK (not served by any registry): the PictureObject class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IByteArray;
import com.dranetor.sdk.occa.report.lib.ReportObjectKind;

public class PictureObject extends GraphicObject implements IPictureObject
{
	private IByteArray pictureData;
	private PictureType pictureType = PictureType.unknown;
	private IConditionFormula graphicLocationFormula;

	public IByteArray getPictureData()
	{
		return pictureData;
	}

	public void setPictureData(IByteArray value)
	{
		this.pictureData = value;
	}

	public PictureType getPictureType()
	{
		return pictureType;
	}

	public void setPictureType(PictureType value)
	{
		this.pictureType = value;
	}

	public IConditionFormula getGraphicLocationFormula()
	{
		return graphicLocationFormula;
	}

	public void setGraphicLocationFormula(IConditionFormula value)
	{
		this.graphicLocationFormula = value;
	}

	public PictureObject()
	{
		super(ReportObjectKind.picture);
	}
}
