// Stand-in for the report engine SDK (not served by any registry): the TextObject class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ReportObjectKind;

public class TextObject extends ReportObject implements ITextObject
{
	private Paragraphs paragraphs = new Paragraphs();
	private IFontColor fontColor = new FontColor();
	private int maxNumberOfLines;
	private boolean enableSuppressIfDuplicated;
	private boolean suppressEmbeddedFieldBlankLines;

	public Paragraphs getParagraphs()
	{
		return paragraphs;
	}

	public void setParagraphs(Paragraphs value)
	{
		this.paragraphs = value;
	}

	public IFontColor getFontColor()
	{
		return fontColor;
	}

	public void setFontColor(IFontColor value)
	{
		this.fontColor = value;
	}

	public int getMaxNumberOfLines()
	{
		return maxNumberOfLines;
	}

	public void setMaxNumberOfLines(int value)
	{
		this.maxNumberOfLines = value;
	}

	public boolean getEnableSuppressIfDuplicated()
	{
		return enableSuppressIfDuplicated;
	}

	public void setEnableSuppressIfDuplicated(boolean value)
	{
		this.enableSuppressIfDuplicated = value;
	}

	public boolean getSuppressEmbeddedFieldBlankLines()
	{
		return suppressEmbeddedFieldBlankLines;
	}

	public void setSuppressEmbeddedFieldBlankLines(boolean value)
	{
		this.suppressEmbeddedFieldBlankLines = value;
	}

	public TextObject()
	{
		this(ReportObjectKind.text);
	}

	protected TextObject(ReportObjectKind kind)
	{
		super(kind);
	}

	/** The plain text of all paragraphs: text runs as they are, fields as {data source}, one line per paragraph. */
	public String getText()
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < paragraphs.size(); i++)
		{
			if (i > 0)
				text.append('\n');
			for (IParagraphElement element : paragraphs.getParagraph(i).getParagraphElements())
			{
				if (element instanceof IParagraphTextElement)
					text.append(((IParagraphTextElement) element).getText());
				else if (element instanceof IParagraphFieldElement)
					text.append('{').append(((IParagraphFieldElement) element).getDataSource()).append('}');
			}
		}
		return text.toString();
	}
}
