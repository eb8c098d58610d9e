// Stand-in for the report engine's server-side HTML viewer (not served by any registry): renders a plain HTML page for a report source: the page asked for, the page count and navigation links on the viewer's URI.
package com.dranetor.report.web.viewer;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.PageRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;

public class CrystalReportViewerBase
{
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
	 * Writes the page the request's "page" parameter names (the first by default) as HTML: its
	 * number, the report's page count and links to the first, previous, next and last pages.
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
		w.print("<p>Page " + page + " of " + last + "</p>");
		int[] targets = { 1, Math.max(1, page - 1), Math.min(last, page + 1), last };
		String[] labels = { "First", "Previous", "Next", "Last" };
		for (int i = 0; i < targets.length; i++)
			w.print("<a href=\"" + uri + "&amp;page=" + targets[i] + "\">" + labels[i] + "</a> ");
		w.print("</div>");
		if (ownPage)
			w.print("</body></html>");
		w.flush();
	}
}
