// Stand-in for the report engine SDK (not served by any registry): the IDrawingObject interface.
package com.dranetor.sdk.occa.report.definition;

public interface IDrawingObject extends IReportObject
{
	int getRight();

	void setRight(int value);

	int getBottom();

	void setBottom(int value);

	String getEndSectionName();

	void setEndSectionName(String value);

	LineStyle getLineStyle();

	void setLineStyle(LineStyle value);

	int getLineThickness();

	void setLineThickness(int value);

	boolean getEnableExtendToBottomOfSection();

	void setEnableExtendToBottomOfSection(boolean value);
}
