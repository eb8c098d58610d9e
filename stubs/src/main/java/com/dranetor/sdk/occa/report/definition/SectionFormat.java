// Stand-in for the report engine SDK (not served by any registry): the SectionFormat class.
package com.dranetor.sdk.occa.report.definition;

import java.awt.Color;

public class SectionFormat extends SectionAreaFormat implements ISectionFormat
{
	private boolean enableRelativePositions;
	private boolean enableSuppressIfBlank;
	private boolean enableUnderlaySection;
	private Color backgroundColor;
	private String cssClass;

	public boolean getEnableRelativePositions()
	{
		return enableRelativePositions;
	}

	public void setEnableRelativePositions(boolean value)
	{
		this.enableRelativePositions = value;
	}

	public boolean getEnableSuppressIfBlank()
	{
		return enableSuppressIfBlank;
	}

	public void setEnableSuppressIfBlank(boolean value)
	{
		this.enableSuppressIfBlank = value;
	}

	public boolean getEnableUnderlaySection()
	{
		return enableUnderlaySection;
	}

	public void setEnableUnderlaySection(boolean value)
	{
		this.enableUnderlaySection = value;
	}

	public Color getBackgroundColor()
	{
		return backgroundColor;
	}

	public void setBackgroundColor(Color value)
	{
		this.backgroundColor = value;
	}

	public String getCssClass()
	{
		return cssClass;
	}

	public void setCssClass(String value)
	{
		this.cssClass = value;
	}
}
