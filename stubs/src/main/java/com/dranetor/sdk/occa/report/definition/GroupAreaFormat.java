// Stand-in for the report engine SDK (not served by any registry): the GroupAreaFormat class.
package com.dranetor.sdk.occa.report.definition;

public class GroupAreaFormat extends AreaFormat implements IGroupAreaFormat
{
	private boolean enableKeepGroupTogether;
	private boolean enableRepeatGroupHeader;

	public boolean getEnableKeepGroupTogether()
	{
		return enableKeepGroupTogether;
	}

	public void setEnableKeepGroupTogether(boolean value)
	{
		this.enableKeepGroupTogether = value;
	}

	public boolean getEnableRepeatGroupHeader()
	{
		return enableRepeatGroupHeader;
	}

	public void setEnableRepeatGroupHeader(boolean value)
	{
		this.enableRepeatGroupHeader = value;
	}
}
