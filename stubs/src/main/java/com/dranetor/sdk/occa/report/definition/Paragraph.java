// Stand-in for the report engine SDK (not served by any registry): the Paragraph class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class Paragraph extends ModelObject implements IParagraph
{
	private Alignment alignment = Alignment.useDefault;
	private IFontColor fontColor = new FontColor();
	private IIndentAndSpacingFormat indentAndSpacingFormat = new IndentAndSpacingFormat();
	private ParagraphElements paragraphElements = new ParagraphElements();
	private ReadingOrder readingOrder = ReadingOrder.leftToRight;
	private TabStops tabStops = new TabStops();

	public Alignment getAlignment()
	{
		return alignment;
	}

	public void setAlignment(Alignment value)
	{
		this.alignment = value;
	}

	public IFontColor getFontColor()
	{
		return fontColor;
	}

	public void setFontColor(IFontColor value)
	{
		this.fontColor = value;
	}

	public IIndentAndSpacingFormat getIndentAndSpacingFormat()
	{
		return indentAndSpacingFormat;
	}

	public void setIndentAndSpacingFormat(IIndentAndSpacingFormat value)
	{
		this.indentAndSpacingFormat = value;
	}

	public ParagraphElements getParagraphElements()
	{
		return paragraphElements;
	}

	public ReadingOrder getReadingOrder()
	{
		return readingOrder;
	}

	public void setReadingOrder(ReadingOrder value)
	{
		this.readingOrder = value;
	}

	public TabStops getTabStops()
	{
		return tabStops;
	}

	public void setTabStops(TabStops value)
	{
		this.tabStops = value;
	}
}
