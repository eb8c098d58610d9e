// Stand-in for the report engine SDK (not served by any registry): the IFCMTextLine interface.
package com.dranetor.reports.formattedcontentmodel;

public interface IFCMTextLine
{
	int getElementCount();

	IFCMTextElement getTextElementByIndex(int index);
}
