// Stand-in for the report engine SDK (not served by any registry): the TabStop class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class TabStop extends ModelObject implements ITabStop
{
	private Alignment alignment = Alignment.useDefault;
	private int xOffset;

	public Alignment getAlignment()
	{
		return alignment;
	}

	public void setAlignment(Alignment value)
	{
		this.alignment = value;
	}

	public int getXOffset()
	{
		return xOffset;
	}

	public void setXOffset(int value)
	{
		this.xOffset = value;
	}
}
