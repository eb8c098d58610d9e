// Stand-in for the report engine SDK (not served by any registry): the IGroupAreaFormat interface.
package com.dranetor.sdk.occa.report.definition;

public interface IGroupAreaFormat extends IAreaFormat
{
	boolean getEnableKeepGroupTogether();

	void setEnableKeepGroupTogether(boolean value);

	boolean getEnableRepeatGroupHeader();

	void setEnableRepeatGroupHeader(boolean value);
}
