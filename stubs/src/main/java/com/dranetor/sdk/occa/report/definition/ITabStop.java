// Stand-in for the report engine SDK (not served by any registry): the ITabStop interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface ITabStop extends IClone
{
	Alignment getAlignment();

	void setAlignment(Alignment value);

	int getXOffset();

	void setXOffset(int value);
}
