// Stand-in for the report engine SDK (not served by any registry): the AreaFormat class.
package com.dranetor.sdk.occa.report.definition;

public class AreaFormat extends SectionAreaFormat implements IAreaFormat
{
	private boolean enableHideForDrillDown;

	public boolean getEnableHideForDrillDown()
	{
		return enableHideForDrillDown;
	}

	public void setEnableHideForDrillDown(boolean value)
	{
		this.enableHideForDrillDown = value;
	}
}
