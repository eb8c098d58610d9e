// Stand-in for the report engine SDK (not served by any registry): the IParagraph interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IParagraph extends IClone
{
	Alignment getAlignment();

	void setAlignment(Alignment value);

	IFontColor getFontColor();

	void setFontColor(IFontColor value);

	IIndentAndSpacingFormat getIndentAndSpacingFormat();

	void setIndentAndSpacingFormat(IIndentAndSpacingFormat value);

	ParagraphElements getParagraphElements();

	ReadingOrder getReadingOrder();

	void setReadingOrder(ReadingOrder value);

	TabStops getTabStops();

	void setTabStops(TabStops value);
}
