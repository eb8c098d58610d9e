/*
 * Builds and runs the HTTP requests of a report viewer channel against a report server. Each page
 * command becomes three parts. The first is a base URL with viewer parameters. The second is a
 * state string with the command and its options. The third is a request string with parameters,
 * settings and extra items. The post URL holds only the first part, and the other two are added to
 * it as well when the environment cannot post data reliably. setPendingState and onStateReady both
 * go through prepareChannel, buildRequestChannel and finishChannel, which executes the request
 * unless building returned null. Format support and export codes depend on the inherited
 * serverVersion.
 */
package com.torvevia.crystalreports.viewer.core.http;

import com.torvevia.crystalreports.viewer.core.PageFilter;
import com.torvevia.crystalreports.viewer.core.ViewerContext;
import com.torvevia.crystalreports.viewer.core.Event2;
import com.torvevia.crystalreports.viewer.core.CoreStrings;
import com.torvevia.crystalreports.viewer.core.ParameterizedReportSource;
import com.torvevia.crystalreports.viewer.core.ReportSource;
import com.torvevia.crystalreports.viewer.core.HttpRequestSource;
import com.torvevia.crystalreports.viewer.core.PageKeys2;
import com.torvevia.crystalreports.viewer.core.PageCommand;
import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.URLCodec;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpReportChannel extends ParameterizedReportSource
{
	/**
	 * When true, the request sends promptOnRefresh=0. When false, the value follows the ready flag
	 * instead.
	 */
	private boolean promptOnRefresh = false;

	public static final int MODE_PAGE = 1;
	public static final int MODE_TOTALS = 2;
	public static final int MODE_GROUP = 3;

	public HttpReportChannel(ViewerContext context, ReportSource.ReportSourceInfo info, boolean logging)
	{
		super(context, info, logging);
	}

	public void setExtraQuery(String queryString)
	{
		super.setExtraQuery(queryString);

		if (extraQuery == null)
		{
			URL docURL = (context == null ? null : context.getDocumentURL());
			try
			{
				extraQuery = (new java.net.URL(docURL, displayName)).getFile();
			}
			catch (MalformedURLException e)
			{
				// leave extraQuery unset
			}
		}
	}

	/**
	 * Streaming starts at load state 4, while paged, loaded and remote all share the threshold 7.
	 * A source in states 4 to 6 therefore streams but is not yet paged or loaded.
	 */
	public boolean isStreaming() {
		return loadState >= 4;
	}

	public boolean isPaged()
	{
		return loadState >= 7;
	}

	public boolean isLoaded()
	{
		return loadState >= 7;
	}

	public boolean isRemote()
	{
		return (loadState >= 7);
	}

	public boolean supportsFormatFor(int feature, boolean attached)
	{
		// Make sure superclass supports it
		if (!super.supportsFormatFor(feature, attached))
			return false;

		// The language matters only for feature 1: Japanese is refused that format unless the
		// server version is at least 34304. For example, version 32768 with language ja returns
		// false. Feature 0 is offered only when not attached.
		boolean ja = context.getCoreStrings().getLanguage().equalsIgnoreCase("ja");
		switch (feature)
		{
		case 0:
			return !attached;
		case 1:
			return serverVersion >= 34304 || !ja;
		case 2:
		case 3:
			return true;
		case 4:
			return serverVersion >= 32768;
		case 5:
			return serverVersion >= 37376;
		case 6:
			return serverVersion >= 45056;
		default:
			return false;
		}
	}

	/**
	 * Given a task decription, set up a channel and pending state.
	 */
	public void setPendingState(PageCommand task, Event2 callback)
	{
		// Set pending state
		super.setPendingState(task, callback);
		// The superclass records the pending state first. The request is then built with pending
		// true, so a new command other than totals clears the failed flag before it runs.
		finishChannel(prepareChannel(true, task, callback));
	}

	/**
	 * Given ready state, builds and runs the request for the task.
	 */
	protected void onStateReady(PageCommand task, Event2 callback)
	{
		// Uses pending false, so the failed flag keeps its current value.
		finishChannel(prepareChannel(false, task, callback));
	}

	/**
	 * Returns null when no valid URL can be formed, which finishChannel treats as nothing to run.
	 */
	private HttpRequest prepareChannel(boolean pending, PageCommand task, Event2 callback)
	{
		// A new request (other than a totals request) resets the
		// failure status.
		if (pending && task.getCommand() != 2)
		{
			failed = false;
		}

		return buildRequestChannel(task, callback);
	}

	private HttpRequest buildRequestChannel(PageCommand task, Event2 callback)
	{
		CoreStrings s = context.getCoreStrings();

		StringBuffer url = new StringBuffer();
		StringBuffer state = new StringBuffer();
		StringBuffer request = new StringBuffer();

		String path = displayName;
		// this.url is the field, and the unqualified url below is the local buffer. A set field
		// URL is used as the request path in place of displayName.
		if (this.url != null)
			path = this.url;
		//
		// 1. The base portion of the request URL, up to "?", plus
		// the viewer related parameters.
		//
		int pos = path.indexOf('?');
		// Any query already on the path is dropped and replaced by the viewer parameters, e.g.
		// "rpt/a.rpt?id=5" keeps only "rpt/a.rpt".
		if (pos >= 0)
			url.append(path.substring(0, pos));
		else
			url.append(path);
		url.append("?viewer=java");
		url.append("&vfmt=encp");
		url.append("&vgen=").append(sessionSeed);
		url.append("&pversion=").append(3);
		// Locale tags use a hyphen, so en_US is sent as language=en-US.
		String locale = s.getLocale().toString().replace('_', '-');
		url.append("&language=").append(locale);
		url.append("&promptOnRefresh=");
		url.append(promptOnRefresh ? "0" : ready ? "1" : "0");

		//
		// 2. The state component: the command plus the optional
		// information of the task, e.g. group paths, totalling info.
		//
		state.append("cmd=").append(commandName(task.getCommand()));
		if (task.hasSubreport())
		{
			state.append("&subrpt=");
			// describeRequest packs the subreport as id:name:totallerPath:page:x-y, and the whole
			// string is URL-encoded as one value.
			state.append(URLCodec.encode(describeRequest(task.getSubreport())));
		}
		if (task.hasBranchPath())
		{
			String request_path = PageKeys2.formatPath(task.getBranchPath());
			state.append("&brch=").append(request_path);
			// For a totals command (2), the same branch path is also sent as ttl_info.
			if (task.getCommand() == 2)
				state.append("&ttl_info=").append(request_path);
		}
		if (task.getPageNumber() > 0)
			state.append("&page=").append(task.getPageNumber());
		if (task.isIncompletePage())
			state.append("&incomplete_page=1");
		if (task.isIncompletePageCount())
			state.append("&incomplete_page_count=1");
		if (task.useSmartImages())
			state.append("&smart_images=1");

		if (task.hasGroupPath())
			state.append("&grp=").append(PageKeys2.formatPath(task.getGroupPath()));
		if (task.getExportFormat() > -1)
		{
			state.append("&export_fmt=");
			state.append(exportFormatCode(task.getExportFormat()));
			int stp = task.getExportStartPage(), etp = task.getExportEndPage();
			// With both pages 0, no range is sent. Otherwise a set page gets a bracket and an
			// unset one an open parenthesis. For example, start 3 and end 0 give "[3-)", and start
			// 0 and end 5 give "(-5]", before encoding.
			if (stp > 0 || etp > 0)
			{
				state.append("&export_opt=");
				// If either one is specified, the other must have
				// open/close interval markers, [] or ()
				StringBuffer tmp = new StringBuffer();
				if (stp > 0)
					tmp.append("[").append(stp);
				else
					// Default to open interval
					tmp.append("(");
				tmp.append("-");
				if (etp > 0)
					tmp.append(etp).append("]");
				else
					tmp.append(")");
				state.append(URLCodec.encode(tmp.toString()));
			}
		}

		if (channelId != null)
			state.append("&sf=").append(URLCodec.encode(channelId));
		if (language != null)
			state.append("&gf=").append(URLCodec.encode(language));
		if (task.getSearchText() != null)
		{
			state.append("&text=").append(URLCodec.encode(task.getSearchText()));
			// forward search
			state.append("&dir=for&case=0");
		}
		if (task.getCoordinate() != null)
		{
			state.append("&coord=");
			state.append(task.getCoordinate().x).append("-");
			state.append(task.getCoordinate().y);
		}
		if (task.getSection() != -1)
		{
			state.append("&section=").append(task.getSection());
		}
		if (task.getSearchField() != null)
		{
			state.append("&srchf=");
			state.append(URLCodec.encode(task.getSearchField()));
		}

		//
		// 3. The remaining request components.
		//
		String pars = parameters.toString();
		if (pars != null)
		{
			if (request.length() > 0)
				request.append('&');
			request.append(pars);
		}
		pars = settings.toString();
		if (pars != null)
		{
			if (request.length() > 0)
				request.append('&');
			request.append(pars);
		}
		// export options belong to the state component
		pars = exportOptions.toString();
		if (pars != null)
			state.append('&').append(pars);

		pars = extraItems.toString();
		if (pars != null)
		{
			if (request.length() > 0)
				request.append('&');
			request.append(pars);
		}

		//
		// If data cannot be posted reliably, the state and request
		// components are appended to the URL as well.
		//
		String state_ = state.toString();
		String request_ = request.toString();

		URL baseURL = context == null ? null : (context.getDocumentURL());
		try
		{
			// Relative paths are resolved against the document URL.
			url = new StringBuffer(new URL(baseURL, url.toString()).toString());
		}
		catch (MalformedURLException e)
		{
			// The failure is logged and null is returned, so no request is run for this task.
			System.err.println("Invalid URL: <" + baseURL + "> + <" + url.toString() + ">");
			return null;
		}

		// The post document url has everything except the state
		// and request components.
		String post_url = url.toString();

		// When posting is unreliable, both components are repeated on the URL, e.g.
		// "...&promptOnRefresh=0&cmd=get_pg&page=2". Otherwise they are passed to the request
		// object separately from the post URL.
		if (!Environment.canReliablyPostData() && state_.length() > 0)
			url.append('&').append(state_);
		if (!Environment.canReliablyPostData() && request_.length() > 0)
			url.append('&').append(request_);

		URL realURL = null;
		try
		{
			realURL = new URL(url.toString());
		}
		catch (MalformedURLException e)
		{
			System.err.println("Invalid URL: <" + url.toString() + ">");
			return null;
		}

		// Export (command 10) uses EmfHttpRequest. Every other command uses HttpRequest with the
		// same arguments.
		if (task.getCommand() == 10)
		{
			return new EmfHttpRequest(context, realURL, post_url, state_, request_, callback);
		}
		else
		{
			return new HttpRequest(context, realURL, post_url, state_, request_, callback);
		}
	}

	/**
	 * Maps command codes 1 to 10 to the server's cmd names. An unknown code gives an empty name,
	 * so "cmd=" is sent with no value.
	 */
	private String commandName(int command) {
		switch (command)
		{
		case 1:
			return "get_pg";
		case 2:
			return "get_ttl";
		case 3:
			return "nav";
		case 4:
			return "get_lpg";
		case 5:
			return "rfsh";
		case 6:
			return "srch";
		case 7:
			return "bsrch";

		case 8:
			return "chrt_dd";
		case 9:
			return "map_dd";

		case 10:
			return "export";
		}
		return "";
	}

	private String describeRequest(PageFilter section)
	{
		return new StringBuffer().append(section.getSubreportId()).append(":").append(section.getSubreportName()).append(":").append(
			PageKeys2.formatPath(section.getTotallerPath())).append(":").append(section.getPageNumber()).append(":").append(
			section.getOffset().x).append("-").append(section.getOffset().y).toString();
	}

	/**
	 * Formats 1 to 4 switch from the u2f codes to the crxf codes at server version 34304. Formats
	 * 5 and 6 have only crxf codes, and any other format gives an empty code.
	 */
	private String exportFormatCode(int code)
	{
		switch (code)
		{
		case 0:
			return "u2fcr:0";
		case 1:
			if (serverVersion >= 34304)
				return "crxf_wordw:0";
			else
				return "u2fwordw:0";
		case 2:
			if (serverVersion >= 34304)
				return "crxf_xls:9";
			else
				return "u2fxls:5";
		case 3:
			if (serverVersion >= 34304)
				return "crxf_rtf:0";
			else
				return "u2frtf:0";
		case 4:
			if (serverVersion >= 34304)
				return "crxf_pdf:0";
			else
				return "u2fpdf:0";
		case 5:
			return "crxf_xls:10";
		case 6:
			return "crxf_rtf:1";
		}
		return "";
	}

	/**
	 * Runs the prepared request, if there is one.
	 */
	private void finishChannel(HttpRequestSource channel) {
		if (channel != null)
			channel.execute();
	}

	/**
	 * Returns the full request URL for the given command.
	 */
	public String getStateName(PageCommand state) {
		// Builds the request without executing it and with no callback. Pending is false, so the
		// failed flag is left untouched.
		return prepareChannel(false, state, null).getUrlWithAllParams();
	}

}
