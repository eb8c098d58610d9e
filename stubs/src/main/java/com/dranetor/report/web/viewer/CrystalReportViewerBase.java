// Stand-in for the report engine's server-side HTML viewer (not served by any registry): renders a plain HTML page for a report source: the texts of the page asked for, the page count and navigation links on the viewer's URI, or a prompt for the parameter values the report lacks.
package com.dranetor.report.web.viewer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.lib.ReportSDKParameterFieldException;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.PageRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;

public class CrystalReportViewerBase
{
	/** The EP records of a field and a text definition (eight measures of bounds, then the text shown), and the end tag. */
	private static final int EP_FIELD = 26, EP_TEXT = 27, END_TAG = 0x0D0A;
	private IReportSource reportSource;
	private Locale productLocale;
	private String uri = "";
	private boolean ownPage;
	private int top;
	private int left;
	private int renderingDPI = 96;
	private boolean reuseParameterValuesOnRefresh = true;
	private final ReportStateInfo stateInfo = new ReportStateInfo();

	public void setReportSource(IReportSource reportSource)
	{
		this.reportSource = reportSource;
	}

	public void setProductLocale(Locale locale)
	{
		this.productLocale = locale;
	}

	public void setURI(String uri)
	{
		this.uri = uri;
	}

	public void setOwnPage(boolean ownPage)
	{
		this.ownPage = ownPage;
	}

	public void setTop(int top)
	{
		this.top = top;
	}

	public void setLeft(int left)
	{
		this.left = left;
	}

	public void setRenderingDPI(int dpi)
	{
		this.renderingDPI = dpi;
	}

	public void setViewTimeSelectionFormula(String formula)
	{
		stateInfo.setViewTimeSelectionFormula(formula);
	}

	public void setReuseParameterValuesOnRefresh(boolean reuse)
	{
		this.reuseParameterValuesOnRefresh = reuse;
	}

	public void setParameterFields(Fields fields)
	{
		stateInfo.setParameterFields(fields);
	}

	public void setDatabaseLogonInfos(ConnectionInfos infos)
	{
		stateInfo.setDatabaseLogOnInfos(infos);
	}

	public void refresh() throws ReportSDKExceptionBase
	{
		reportSource.refresh();
		if (!reuseParameterValuesOnRefresh)
			stateInfo.setParameterFields(null);
	}

	/** What the page shows besides the navigation (the parts viewer names its parts). */
	protected String describeContent()
	{
		return "";
	}

	/**
	 * Writes the page the request's "page" parameter names (the first by default) as HTML: the texts
	 * of its field and text objects as its page records carry them, its number, the report's page
	 * count and links to the first, previous, next and last pages (carrying the parameter values
	 * given). When the report lacks parameter values, a form asks for them instead.
	 */
	public void processHttpRequest(HttpServletRequest request, HttpServletResponse response, ServletContext context, Writer out)
		throws IOException, ReportSDKExceptionBase
	{
		PageRequestContext pageContext = new PageRequestContext();
		pageContext.setReportStateInfo(stateInfo);
		int last = reportSource.getLastPageNumber(pageContext);
		int page = 1;
		String p = request.getParameter("page");
		if (p != null && p.matches("\\d+"))
			page = Math.max(1, Math.min(last, Integer.parseInt(p)));
		pageContext.setPageNumber(page);
		StringBuilder texts = new StringBuilder();
		boolean prompt = false;
		try
		{
			for (String text : texts(reportSource.getPage(pageContext)))
				texts.append("<div>").append(escape(text)).append("</div>");
		}
		catch (ReportSDKParameterFieldException e)
		{
			prompt = true;
		}
		Fields fields = stateInfo.getParameterFields() != null ? stateInfo.getParameterFields() : reportSource.getPromptParameterFields(null);
		StringBuilder given = new StringBuilder();
		for (int i = 0; i < fields.size(); i++)
			if (fields.get(i) instanceof IParameterField && values((IParameterField) fields.get(i)).length() > 0)
				given.append("&amp;promptex-").append(encode(((IParameterField) fields.get(i)).getName())).append('=')
					.append(encode(values((IParameterField) fields.get(i))));
		if (out == null)
		{
			response.setContentType("text/html;charset=utf-8");
			out = response.getWriter();
		}
		PrintWriter w = new PrintWriter(out);
		if (ownPage)
			w.print("<html><head><title>Report Viewer</title></head><body>");
		w.print("<div style=\"position:absolute;top:" + top + "px;left:" + left + "px\" data-dpi=\"" + renderingDPI + "\">");
		w.print(describeContent());
		if (prompt)
		{
			// the values given are offered again; a value is a quoted text, or values and ranges as the bridge reads them
			// the form is sent as the viewer's URI with the values added
			String[] query = uri.split("\\?", 2);
			w.print("<form method=\"get\" action=\"" + escape(query[0]) + "\">");
			for (String pair : query.length > 1 ? query[1].split("&") : new String[0])
				if (pair.indexOf('=') > 0)
					w.print("<input type=\"hidden\" name=\"" + escape(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8")) + "\" value=\""
						+ escape(URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8")) + "\">");
			w.print("<p>Enter the parameter values:</p>");
			for (int i = 0; i < fields.size(); i++)
				if (fields.get(i) instanceof IParameterField)
				{
					IParameterField field = (IParameterField) fields.get(i);
					w.print("<p>" + escape(field.getName()) + " <input name=\"promptex-" + escape(field.getName()) + "\" value=\""
						+ escape(values(field)) + "\"></p>");
				}
			w.print("<input type=\"submit\" value=\"OK\"></form>");
		}
		else
		{
			w.print(texts);
			w.print("<p>Page " + page + " of " + last + "</p>");
			int[] targets = { 1, Math.max(1, page - 1), Math.min(last, page + 1), last };
			String[] labels = { "First", "Previous", "Next", "Last" };
			for (int i = 0; i < targets.length; i++)
				w.print("<a href=\"" + uri + given + "&amp;page=" + targets[i] + "\">" + labels[i] + "</a> ");
		}
		w.print("</div>");
		if (ownPage)
			w.print("</body></html>");
		w.flush();
	}

	/** The texts of the page's field and text objects in page order, read from its records as the viewer's record reader reads them. */
	private static java.util.List<String> texts(InputStream records) throws IOException
	{
		java.util.List<String> texts = new java.util.ArrayList<String>();
		DataInputStream in = new DataInputStream(records);
		for (int tag = 0; tag != END_TAG;)
		{
			// kind: size width in bits 14-15, the tag in the low 10 bits (bit 10: the tag follows); the size; the body
			int kind = in.readUnsignedShort();
			tag = (kind & 0x400) != 0 ? in.readUnsignedShort() : kind & 0x3FF;
			int width = kind >>> 14;
			byte[] body = new byte[width == 0 ? 0 : width == 1 ? in.readUnsignedByte() : width == 2 ? in.readUnsignedShort() : in.readInt()];
			in.readFully(body);
			if (tag != EP_FIELD && tag != EP_TEXT)
				continue;
			int at = 0;
			// a measure is a u16, or two u16 when its high bit is set
			for (int i = 0; i < 8; i++)
				at += (body[at] & 0x80) != 0 ? 4 : 2;
			int end = at;
			while (body[end] != 0)
				end++;
			texts.add(new String(body, at, end - at, StandardCharsets.UTF_8));
		}
		return texts;
	}

	/** A parameter's discrete current values, each quoted, comma separated ("" when it has none). */
	private static String values(IParameterField field)
	{
		StringBuilder text = new StringBuilder();
		if (field.getCurrentValues() != null)
			for (Object value : field.getCurrentValues())
				if (value instanceof IParameterFieldDiscreteValue)
					text.append(text.length() > 0 ? "," : "").append('"').append(((IParameterFieldDiscreteValue) value).getValue()).append('"');
		return text.toString();
	}

	private static String encode(String text) throws UnsupportedEncodingException
	{
		return URLEncoder.encode(text, "UTF-8");
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
