// Stand-in for the report engine SDK (not served by any registry): the IDetailAreaFormat interface.
package com.dranetor.sdk.occa.report.definition;

public interface IDetailAreaFormat extends IAreaFormat
{
	DetailPrintDirection getDetailPrintDirection();

	void setDetailPrintDirection(DetailPrintDirection value);

	int getDetailWidth();

	void setDetailWidth(int value);

	int getHorizontalGap();

	void setHorizontalGap(int value);

	int getVerticalGap();

	void setVerticalGap(int value);

	boolean getEnableFormatGroupWithMultipleColumn();

	void setEnableFormatGroupWithMultipleColumn(boolean value);

	boolean getEnableMultipleColumnFormatting();

	void setEnableMultipleColumnFormatting(boolean value);
}
