// Stand-in for the report engine SDK (not served by any registry): the IFCMTextObject interface.
package com.dranetor.reports.formattedcontentmodel;

public interface IFCMTextObject extends IFCMTextualObject
{
	int getParagraphCount();

	IFCMTextParagraph getTextParagraphByIndex(int index);

	boolean isFieldObject();

	boolean isUnsupportedObject();
}
