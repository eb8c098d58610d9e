// Stand-in for the report engine SDK (not served by any registry): the ITextObject interface.
package com.dranetor.sdk.occa.report.definition;

public interface ITextObject extends IReportObject
{
	Paragraphs getParagraphs();

	void setParagraphs(Paragraphs value);

	IFontColor getFontColor();

	void setFontColor(IFontColor value);

	int getMaxNumberOfLines();

	void setMaxNumberOfLines(int value);

	boolean getEnableSuppressIfDuplicated();

	void setEnableSuppressIfDuplicated(boolean value);

	boolean getSuppressEmbeddedFieldBlankLines();

	void setSuppressEmbeddedFieldBlankLines(boolean value);

	String getText();
}
