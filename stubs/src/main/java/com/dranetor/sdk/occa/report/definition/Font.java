// Stand-in for the report engine SDK (not served by any registry): the Font class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class Font extends ModelObject implements IFont
{
	// a new font is the engine's default font, as a new text object's and paragraph's
	private String name = "Arial";
	private float size = 10;
	private FontStyle fontStyle = FontStyle.Normal;
	private boolean underline;
	private boolean strikethrough;

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	public float getSize()
	{
		return size;
	}

	public void setSize(float value)
	{
		this.size = value;
	}

	public FontStyle getFontStyle()
	{
		return fontStyle;
	}

	public void setFontStyle(FontStyle value)
	{
		this.fontStyle = value;
	}

	public boolean getUnderline()
	{
		return underline;
	}

	public void setUnderline(boolean value)
	{
		this.underline = value;
	}

	public boolean getStrikethrough()
	{
		return strikethrough;
	}

	public void setStrikethrough(boolean value)
	{
		this.strikethrough = value;
	}
}
