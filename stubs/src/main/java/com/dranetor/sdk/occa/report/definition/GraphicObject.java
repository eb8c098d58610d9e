// Stand-in for the report engine SDK (not served by any registry): the GraphicObject class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ReportObjectKind;

public abstract class GraphicObject extends ReportObject implements IGraphicObject
{
	private int originalWidth;
	private int originalHeight;
	private IPictureFormat pictureFormat = new PictureFormat();

	public int getOriginalWidth()
	{
		return originalWidth;
	}

	public void setOriginalWidth(int value)
	{
		this.originalWidth = value;
	}

	public int getOriginalHeight()
	{
		return originalHeight;
	}

	public void setOriginalHeight(int value)
	{
		this.originalHeight = value;
	}

	public IPictureFormat getPictureFormat()
	{
		return pictureFormat;
	}

	protected GraphicObject(ReportObjectKind kind)
	{
		super(kind);
	}

	/** The shown width over the cropped original width. */
	public double getXscaling()
	{
		int cropped = originalWidth - pictureFormat.getLeftCropping() - pictureFormat.getRightCropping();
		return cropped > 0 ? (double) getWidth() / cropped : 1.0;
	}

	/** The shown height over the cropped original height. */
	public double getYscaling()
	{
		int cropped = originalHeight - pictureFormat.getTopCropping() - pictureFormat.getBottomCropping();
		return cropped > 0 ? (double) getHeight() / cropped : 1.0;
	}
}
