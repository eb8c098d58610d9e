// Stand-in for the report engine SDK (not served by any registry): the IFCMTextElement interface.
package com.dranetor.reports.formattedcontentmodel;

public interface IFCMTextElement
{
	String getTextRun();

	IFCMFontInfo getFont();
}
