// Stand-in for the report engine SDK (not served by any registry): the IFCMTextParagraph interface.
package com.dranetor.reports.formattedcontentmodel;

public interface IFCMTextParagraph
{
	int getTextLineCount();

	IFCMTextLine getTextLineByIndex(int index);
}
