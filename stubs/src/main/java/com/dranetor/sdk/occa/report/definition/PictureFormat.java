// Stand-in for the report engine SDK (not served by any registry): the PictureFormat class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class PictureFormat extends ModelObject implements IPictureFormat
{
	private int topCropping;
	private int bottomCropping;
	private int leftCropping;
	private int rightCropping;

	public int getTopCropping()
	{
		return topCropping;
	}

	public void setTopCropping(int value)
	{
		this.topCropping = value;
	}

	public int getBottomCropping()
	{
		return bottomCropping;
	}

	public void setBottomCropping(int value)
	{
		this.bottomCropping = value;
	}

	public int getLeftCropping()
	{
		return leftCropping;
	}

	public void setLeftCropping(int value)
	{
		this.leftCropping = value;
	}

	public int getRightCropping()
	{
		return rightCropping;
	}

	public void setRightCropping(int value)
	{
		this.rightCropping = value;
	}
}
