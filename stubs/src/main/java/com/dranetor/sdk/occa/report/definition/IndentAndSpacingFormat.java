// Stand-in for the report engine SDK (not served by any registry): the IndentAndSpacingFormat class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class IndentAndSpacingFormat extends ModelObject implements IIndentAndSpacingFormat
{
	private int firstLineIndent;
	private int leftIndent;
	private int rightIndent;
	private double lineSpacing;
	private LineSpacingType lineSpacingType = LineSpacingType.multipleSpacing;

	public int getFirstLineIndent()
	{
		return firstLineIndent;
	}

	public void setFirstLineIndent(int value)
	{
		this.firstLineIndent = value;
	}

	public int getLeftIndent()
	{
		return leftIndent;
	}

	public void setLeftIndent(int value)
	{
		this.leftIndent = value;
	}

	public int getRightIndent()
	{
		return rightIndent;
	}

	public void setRightIndent(int value)
	{
		this.rightIndent = value;
	}

	public double getLineSpacing()
	{
		return lineSpacing;
	}

	public void setLineSpacing(double value)
	{
		this.lineSpacing = value;
	}

	public LineSpacingType getLineSpacingType()
	{
		return lineSpacingType;
	}

	public void setLineSpacingType(LineSpacingType value)
	{
		this.lineSpacingType = value;
	}
}
