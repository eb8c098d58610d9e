// Stand-in for the report engine SDK (not served by any registry): the IFCMFontInfo interface.
package com.dranetor.reports.formattedcontentmodel;

import java.awt.Color;

public interface IFCMFontInfo
{
	java.awt.Font getFont();

	String getFontName();

	int getFontSize();

	Color getFontColour();

	long getWeight();

	boolean isBold();

	boolean isItalic();

	boolean isUnderlined();

	boolean isStruckOut();
}
