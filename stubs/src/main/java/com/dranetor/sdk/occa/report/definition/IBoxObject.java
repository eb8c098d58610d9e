// Stand-in for the report engine SDK (not served by any registry): the IBoxObject interface.
package com.dranetor.sdk.occa.report.definition;

public interface IBoxObject extends IDrawingObject
{
	boolean getAlwaysCloseBorder();

	void setAlwaysCloseBorder(boolean value);

	int getCornerEllipseWidth();

	void setCornerEllipseWidth(int value);

	int getCornerEllipseHeight();

	void setCornerEllipseHeight(int value);
}
