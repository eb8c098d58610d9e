// Stand-in for the report engine SDK (not served by any registry): the IFontColor interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;
import java.awt.Color;

public interface IFontColor extends IClone
{
	Color getColor();

	void setColor(Color value);

	IFont getIFont();

	void setIFont(IFont value);

	FontColorConditionFormulas getConditionFormulas();
}
