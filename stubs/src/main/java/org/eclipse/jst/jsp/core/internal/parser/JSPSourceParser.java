// Stands in for Eclipse JST's JSP source parser (org.eclipse.jst.jsp.core.internal.parser, not served): splits a JSP page
// into one structured document region per JSP element (directive, expression, declaration, scriptlet, comment), markup
// tag, markup comment or run of content, so that WST's structured text editor can hold the page.
package org.eclipse.jst.jsp.core.internal.parser;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.wst.sse.core.internal.ltk.parser.RegionParser;
import org.eclipse.wst.sse.core.internal.parser.ContextRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocumentRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegion;
import org.eclipse.wst.sse.core.internal.text.BasicStructuredDocumentRegion;

public class JSPSourceParser implements RegionParser
{
	public static final String JSP_COMMENT = "JSP_COMMENT"; //$NON-NLS-1$
	public static final String JSP_DIRECTIVE = "JSP_DIRECTIVE"; //$NON-NLS-1$
	public static final String JSP_EXPRESSION = "JSP_EXPRESSION"; //$NON-NLS-1$
	public static final String JSP_DECLARATION = "JSP_DECLARATION"; //$NON-NLS-1$
	public static final String JSP_SCRIPTLET = "JSP_SCRIPTLET"; //$NON-NLS-1$
	public static final String XML_COMMENT = "XML_COMMENT_TEXT"; //$NON-NLS-1$
	public static final String XML_TAG = "XML_TAG_NAME"; //$NON-NLS-1$
	public static final String XML_CONTENT = "XML_CONTENT"; //$NON-NLS-1$

	private String text = ""; //$NON-NLS-1$
	private int offset;
	private IStructuredDocumentRegion first;
	private List<ITextRegion> regions;

	public IStructuredDocumentRegion getDocumentRegions()
	{
		if (regions == null)
			parse();
		return first;
	}

	public List getRegions()
	{
		if (regions == null)
			parse();
		return regions;
	}

	public RegionParser newInstance()
	{
		return new JSPSourceParser();
	}

	public void reset(Reader reader)
	{
		reset(reader, 0);
	}

	public void reset(Reader reader, int position)
	{
		StringWriter out = new StringWriter();
		try
		{
			reader.transferTo(out);
		} catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		reset(out.toString(), position);
	}

	public void reset(String input)
	{
		reset(input, 0);
	}

	public void reset(String input, int position)
	{
		text = input;
		offset = position;
		first = null;
		regions = null;
	}

	private void parse()
	{
		regions = new ArrayList<ITextRegion>();
		BasicStructuredDocumentRegion previous = null;
		int n = text.length();
		for (int i = 0; i < n;)
		{
			String type;
			String close;
			if (text.startsWith("<%--", i)) //$NON-NLS-1$
			{
				type = JSP_COMMENT;
				close = "--%>"; //$NON-NLS-1$
			} else if (text.startsWith("<%@", i)) //$NON-NLS-1$
			{
				type = JSP_DIRECTIVE;
				close = "%>"; //$NON-NLS-1$
			} else if (text.startsWith("<%=", i)) //$NON-NLS-1$
			{
				type = JSP_EXPRESSION;
				close = "%>"; //$NON-NLS-1$
			} else if (text.startsWith("<%!", i)) //$NON-NLS-1$
			{
				type = JSP_DECLARATION;
				close = "%>"; //$NON-NLS-1$
			} else if (text.startsWith("<%", i)) //$NON-NLS-1$
			{
				type = JSP_SCRIPTLET;
				close = "%>"; //$NON-NLS-1$
			} else if (text.startsWith("<!--", i)) //$NON-NLS-1$
			{
				type = XML_COMMENT;
				close = "-->"; //$NON-NLS-1$
			} else if (i + 1 < n && text.charAt(i) == '<' && (Character.isLetter(text.charAt(i + 1)) || "/!?".indexOf(text.charAt(i + 1)) >= 0)) //$NON-NLS-1$
			{
				type = XML_TAG;
				close = ">"; //$NON-NLS-1$
			} else
			{
				type = XML_CONTENT;
				close = null;
			}
			int end;
			boolean ended = true;
			if (close == null)
			{
				end = text.indexOf('<', i + 1);
				if (end < 0)
					end = n;
			} else
			{
				end = text.indexOf(close, i + 2);
				ended = end >= 0;
				end = ended ? end + close.length() : n;
			}
			BasicStructuredDocumentRegion region = new BasicStructuredDocumentRegion();
			region.setStart(offset + i);
			region.setLength(end - i);
			// Each element here gets one text region spanning all of it, whereas JST's tokenizer
			// splits an element into many regions, such as open, name, attributes and close.
			ContextRegion textRegion = new ContextRegion(type, 0, end - i, end - i);
			region.addRegion(textRegion);
			region.setEnded(ended);
			regions.add(textRegion);
			if (previous == null)
				first = region;
			else
			{
				previous.setNext(region);
				region.setPrevious(previous);
			}
			previous = region;
			i = end;
		}
	}
}
