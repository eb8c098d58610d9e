// Stand-in for the report engine SDK (not served by any registry): a formatted text object: paragraphs of lines of text runs.
package com.dranetor.reports.formatter.formatter.lightmodel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formattedcontentmodel.IFCMAdornments;
import com.dranetor.reports.formattedcontentmodel.IFCMFontInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMTextElement;
import com.dranetor.reports.formattedcontentmodel.IFCMTextLine;
import com.dranetor.reports.formattedcontentmodel.IFCMTextObject;
import com.dranetor.reports.formattedcontentmodel.IFCMTextParagraph;
import com.dranetor.sdk.occa.report.definition.FontStyle;
import com.dranetor.sdk.occa.report.definition.IFont;
import com.dranetor.sdk.occa.report.definition.IFontColor;

public class FCMTextObject extends FCMObject implements IFCMTextObject
{
	private final List<IFCMTextParagraph> paragraphs = new ArrayList<IFCMTextParagraph>();
	private final boolean unsupported;

	public FCMTextObject(String name, TwipPoint location, TwipSize size, IFCMAdornments adornments, boolean unsupported)
	{
		super(name, location, size, adornments);
		this.unsupported = unsupported;
	}

	/** Adds a paragraph of one line per text line (split at line breaks) of the given runs. */
	public void addParagraph(List<IFCMTextElement> runs)
	{
		TextParagraph paragraph = new TextParagraph();
		TextLine line = new TextLine();
		for (IFCMTextElement run : runs)
		{
			String[] parts = run.getTextRun().split("\n", -1);
			for (int i = 0; i < parts.length; i++)
			{
				if (i > 0)
				{
					paragraph.lines.add(line);
					line = new TextLine();
				}
				line.elements.add(new TextElement(parts[i], run.getFont()));
			}
		}
		paragraph.lines.add(line);
		paragraphs.add(paragraph);
	}

	public String getStringValue()
	{
		StringBuilder text = new StringBuilder();
		for (IFCMTextParagraph p : paragraphs)
		{
			if (text.length() > 0)
				text.append('\n');
			for (int l = 0; l < p.getTextLineCount(); l++)
			{
				if (l > 0)
					text.append('\n');
				IFCMTextLine line = p.getTextLineByIndex(l);
				for (int e = 0; e < line.getElementCount(); e++)
					text.append(line.getTextElementByIndex(e).getTextRun());
			}
		}
		return text.toString();
	}

	public int getParagraphCount()
	{
		return paragraphs.size();
	}

	public IFCMTextParagraph getTextParagraphByIndex(int index)
	{
		return paragraphs.get(index);
	}

	public boolean isFieldObject()
	{
		return false;
	}

	public boolean isUnsupportedObject()
	{
		return unsupported;
	}

	static class TextParagraph implements IFCMTextParagraph
	{
		final List<IFCMTextLine> lines = new ArrayList<IFCMTextLine>();

		public int getTextLineCount()
		{
			return lines.size();
		}

		public IFCMTextLine getTextLineByIndex(int index)
		{
			return lines.get(index);
		}
	}

	static class TextLine implements IFCMTextLine
	{
		final List<IFCMTextElement> elements = new ArrayList<IFCMTextElement>();

		public int getElementCount()
		{
			return elements.size();
		}

		public IFCMTextElement getTextElementByIndex(int index)
		{
			return elements.get(index);
		}
	}

	/** A run of text in one font. */
	public static class TextElement implements IFCMTextElement
	{
		private final String text;
		private final IFCMFontInfo font;

		public TextElement(String text, IFCMFontInfo font)
		{
			this.text = text;
			this.font = font;
		}

		public String getTextRun()
		{
			return text;
		}

		public IFCMFontInfo getFont()
		{
			return font;
		}
	}

	/** The font of a run, taken from a report font and colour. */
	public static class FontInfo implements IFCMFontInfo
	{
		private final IFontColor fontColor;

		public FontInfo(IFontColor fontColor)
		{
			this.fontColor = fontColor;
		}

		private IFont font()
		{
			return fontColor.getIFont();
		}

		public java.awt.Font getFont()
		{
			int style = (isBold() ? java.awt.Font.BOLD : 0) | (isItalic() ? java.awt.Font.ITALIC : 0);
			return new java.awt.Font(getFontName(), style, Math.round(font().getSize()));
		}

		public String getFontName()
		{
			return font().getName();
		}

		public int getFontSize()
		{
			return Math.round(font().getSize() * 20);
		}

		public Color getFontColour()
		{
			return fontColor.getColor();
		}

		public long getWeight()
		{
			return isBold() ? 700 : 400;
		}

		public boolean isBold()
		{
			FontStyle style = font().getFontStyle();
			return FontStyle.Bold.equals(style) || FontStyle.BoldItalic.equals(style);
		}

		public boolean isItalic()
		{
			FontStyle style = font().getFontStyle();
			return FontStyle.Italic.equals(style) || FontStyle.BoldItalic.equals(style);
		}

		public boolean isUnderlined()
		{
			return font().getUnderline();
		}

		public boolean isStruckOut()
		{
			return font().getStrikethrough();
		}
	}
}
