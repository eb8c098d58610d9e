// Stand-in for the report engine SDK (not served by any registry): the IParagraphElement interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IParagraphElement extends IClone
{
	ParagraphElementKind getKind();

	void setKind(ParagraphElementKind value);

	int getCharacterSpacing();

	void setCharacterSpacing(int value);

	IFontColor getFontColor();

	void setFontColor(IFontColor value);
}
