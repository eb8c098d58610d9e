// Stand-in for the report engine SDK (not served by any registry): the IFont interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IFont extends IClone
{
	String getName();

	void setName(String value);

	float getSize();

	void setSize(float value);

	FontStyle getFontStyle();

	void setFontStyle(FontStyle value);

	boolean getUnderline();

	void setUnderline(boolean value);

	boolean getStrikethrough();

	void setStrikethrough(boolean value);
}
