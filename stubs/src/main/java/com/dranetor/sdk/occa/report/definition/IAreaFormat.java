// Stand-in for the report engine SDK (not served by any registry): the IAreaFormat interface.
package com.dranetor.sdk.occa.report.definition;

public interface IAreaFormat extends ISectionAreaFormat
{
	boolean getEnableHideForDrillDown();

	void setEnableHideForDrillDown(boolean value);
}
