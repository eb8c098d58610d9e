// Stand-in for the report engine SDK (not served by any registry): the ParagraphTextElement class.
package com.dranetor.sdk.occa.report.definition;

public class ParagraphTextElement extends ParagraphElement implements IParagraphTextElement
{
	private String text;

	public String getText()
	{
		return text;
	}

	public void setText(String value)
	{
		this.text = value;
	}

	/** A text run with the same text and font as the given one. */
	public ParagraphTextElement(IParagraphTextElement source)
	{
		this();
		source.copyTo(this, true);
	}

	public ParagraphTextElement()
	{
		setKind(ParagraphElementKind.text);
	}
}
