// Stand-in for the report engine SDK (not served by any registry): the DetailAreaFormat class.
package com.dranetor.sdk.occa.report.definition;

public class DetailAreaFormat extends AreaFormat implements IDetailAreaFormat
{
	private DetailPrintDirection detailPrintDirection = DetailPrintDirection.acrossThenDown;
	private int detailWidth;
	private int horizontalGap;
	private int verticalGap;
	private boolean enableFormatGroupWithMultipleColumn;
	private boolean enableMultipleColumnFormatting;

	public DetailPrintDirection getDetailPrintDirection()
	{
		return detailPrintDirection;
	}

	public void setDetailPrintDirection(DetailPrintDirection value)
	{
		this.detailPrintDirection = value;
	}

	public int getDetailWidth()
	{
		return detailWidth;
	}

	public void setDetailWidth(int value)
	{
		this.detailWidth = value;
	}

	public int getHorizontalGap()
	{
		return horizontalGap;
	}

	public void setHorizontalGap(int value)
	{
		this.horizontalGap = value;
	}

	public int getVerticalGap()
	{
		return verticalGap;
	}

	public void setVerticalGap(int value)
	{
		this.verticalGap = value;
	}

	public boolean getEnableFormatGroupWithMultipleColumn()
	{
		return enableFormatGroupWithMultipleColumn;
	}

	public void setEnableFormatGroupWithMultipleColumn(boolean value)
	{
		this.enableFormatGroupWithMultipleColumn = value;
	}

	public boolean getEnableMultipleColumnFormatting()
	{
		return enableMultipleColumnFormatting;
	}

	public void setEnableMultipleColumnFormatting(boolean value)
	{
		this.enableMultipleColumnFormatting = value;
	}
}
