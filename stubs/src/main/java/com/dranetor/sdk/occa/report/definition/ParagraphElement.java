// Stand-in for the report engine SDK (not served by any registry): the ParagraphElement class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public abstract class ParagraphElement extends ModelObject implements IParagraphElement
{
	private ParagraphElementKind kind = ParagraphElementKind.text;
	private int characterSpacing;
	private IFontColor fontColor = new FontColor();

	public ParagraphElementKind getKind()
	{
		return kind;
	}

	public void setKind(ParagraphElementKind value)
	{
		this.kind = value;
	}

	public int getCharacterSpacing()
	{
		return characterSpacing;
	}

	public void setCharacterSpacing(int value)
	{
		this.characterSpacing = value;
	}

	public IFontColor getFontColor()
	{
		return fontColor;
	}

	public void setFontColor(IFontColor value)
	{
		this.fontColor = value;
	}
}
