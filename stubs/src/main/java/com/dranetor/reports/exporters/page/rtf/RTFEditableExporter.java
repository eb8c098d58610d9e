// Stand-in for the report engine SDK (not served by any registry): writes the text of formatted pages as an editable RTF document, one paragraph per text line.
package com.dranetor.reports.exporters.page.rtf;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import com.dranetor.reports.formattedcontentmodel.IFCMObjectContents;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMTextLine;
import com.dranetor.reports.formattedcontentmodel.IFCMTextObject;
import com.dranetor.reports.formattedcontentmodel.IFCMTextParagraph;
import com.dranetor.reports.formattedcontentmodel.IFCMTextualObject;
import com.dranetor.reports.formatter.formatter.linemodel.LineModeller;

public class RTFEditableExporter
{
	private OutputStream out;
	private StringBuilder body;

	public void initializeExportJob(OutputStream output) throws IOException
	{
		this.out = output;
		this.body = new StringBuilder("{\\rtf1\\ansi\\deff0\n");
	}

	/** Adds the text of the page's objects, section by section. */
	public void processFormattedContent(IFCMObjectInfo page, LineModeller lineModeller) throws IOException
	{
		write(page);
	}

	private void write(IFCMObjectInfo object)
	{
		if (object instanceof IFCMTextObject)
		{
			IFCMTextObject text = (IFCMTextObject) object;
			for (int p = 0; p < text.getParagraphCount(); p++)
			{
				IFCMTextParagraph paragraph = text.getTextParagraphByIndex(p);
				for (int l = 0; l < paragraph.getTextLineCount(); l++)
				{
					IFCMTextLine line = paragraph.getTextLineByIndex(l);
					for (int e = 0; e < line.getElementCount(); e++)
						escape(line.getTextElementByIndex(e).getTextRun());
				}
				body.append("\\par\n");
			}
		}
		else if (object instanceof IFCMTextualObject)
		{
			escape(((IFCMTextualObject) object).getStringValue());
			body.append("\\par\n");
		}
		else if (object instanceof IFCMObjectContents)
		{
			for (IFCMObjectInfo child : ((IFCMObjectContents) object).getChildObjects())
				write(child);
		}
	}

	private void escape(String text)
	{
		if (text == null)
			return;
		for (char c : text.toCharArray())
		{
			if (c == '\\' || c == '{' || c == '}')
				body.append('\\').append(c);
			else if (c == '\n')
				body.append("\\line ");
			else if (c > 127)
				body.append("\\u").append((int) (short) c).append('?');
			else
				body.append(c);
		}
	}

	/** Ends the document and writes it out (cancelled: nothing is written). */
	public void finalizeExportJob(boolean cancelled) throws IOException
	{
		if (out == null || body == null)
			return;
		if (!cancelled)
		{
			body.append('}');
			out.write(body.toString().getBytes(StandardCharsets.US_ASCII));
			out.flush();
		}
		body = null;
	}
}
