/*
 * Handles one HTTP request for a report viewer. handleRequest reads or creates a window id
 * ("wid"), restores the viewer cookie, parses request parameters and resolves an IReportSource
 * from the session, then hands control to the subclass's prepareReport. Subclasses use the helpers
 * here to merge request data into a session-stored IReportStateInfo, build a RequestContext,
 * export or fetch export info, and pass the resulting HttpResponse to writeResponse. Cached
 * sources and state are keyed by the report key together with the wid. A ViewerException forwards
 * to a logon JSP, and any other failure becomes an escaped HTML error page.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.SortDirection;
import com.dranetor.sdk.occa.report.definition.ImageFormat;
import com.dranetor.sdk.occa.report.exportoptions.CharacterSeparatedValuesExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.DataOnlyExcelExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.EditableRTFExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ExcelExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.ICharacterSeparatedValuesExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.IExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.IPageBasedExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.PDFExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.RTFWordExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.exportoptions.TextExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.XMLExportFormatOptions;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.GetExportInfoRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.RequestContext;
import com.dranetor.sdk.occa.report.reportsource.SortInfo;
import com.dranetor.sdk.occa.report.reportsource.SortInfos;
import com.dranetor.sdk.occa.report.reportsource.SubreportRequestContext;
import com.dranetor.sdk.occa.report.reportsource.TotallerNodeID;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Base class for reportviewer
 */

abstract class ReportViewerBase  
{

	// some common constants used by viewers
	protected static final char KEY_SEPARATOR = '_';

	/**
	 * Size of the copy buffer that writeBinaryResponse reuses for both the prompt header and the
	 * body stream.
	 */
	private static int BUFFER_SIZE = 2048;

	/**
	 * The servlet objects come from the constructor. requestParams and viewerState are filled in
	 * by initialize, so they stay null until handleRequest has run it.
	 */
	protected HttpServletRequest request = null;
	protected HttpServletResponse response = null;
	protected ServletContext servletContext = null;
	protected RequestParams requestParams = null;
	protected ViewingCookie viewerState = null;

	/**
	 * reportId holds the "id" or "rptsrc" value that located the source. windowId holds the
	 * request's "wid" or a newly generated hex id. Together they key the cached report sources and
	 * state.
	 */
	String reportId = null;
	String windowId = null;
	private Locale locale;

	/**
	 * resolveReportSource sets reportSource before prepareReport runs. stateInfo stays null until
	 * updateStateInfo runs, and createRequestContext treats that null as a special case.
	 */
	IReportSource reportSource = null;
	IReportStateInfo stateInfo = null;

	/**
	 * Shared by all instances to generate window ids. java.util.Random is thread-safe, so
	 * concurrent requests can draw from it.
	 */
	private static Random random = new Random();

	//Html template for providing error messages
	private static final String HTML_TEMPLATE = "<html>\r" + "<head><title>Crystal Report Viewer</title></head>\r"
			+ "<P> {0} </html>";

	/**
	 * Called only after initialize has set reportSource, requestParams and viewerState. A
	 * ViewerException thrown from here leads to the logon page, and any other throwable leads to
	 * the HTML error page.
	 */
	protected abstract void prepareReport()
		throws IOException, ErrorResponseException, ReportSDKExceptionBase;

	/**
	 * Its value is copied into the state info by collectStateInfo. createRequestContext also uses
	 * it to decide whether to send a fresh caching-enabled ReportStateInfo.
	 */
	protected abstract boolean clientSupportsCaching();

	public
		ReportViewerBase(HttpServletRequest request, HttpServletResponse response, ServletContext servletContext)
	{
		this.request = request;
		this.response = response;
		this.servletContext = servletContext;
	}

	
	public void handleRequest()
	{
		try
		{
			// prepareReport depends on every field initialize sets, so the two calls must stay in
			// this order.
			initialize();
			prepareReport();
		}

		catch (ViewerException ve)
		{
			// A non-empty message is parked in the session attribute "ErrMessage" so the logon
			// page reached through showLogon can show it. An empty or null message only forwards.
			String s = ve.getMessage();
			if (s != null && s.length() > 0)
			{
				HttpSession session = request.getSession();
				session.setAttribute("ErrMessage", s);
				if(ReportSourceBridge.getLogger().isDebugEnabled())
					ReportSourceBridge.getLogger().debug(s);
			}
			showLogon();
		}

		catch (Throwable t)
		{
			// Every other failure, including runtime errors and errors raised while resolving the
			// source, becomes an HTML error page written through writeResponse.
			handleError(t);
		}
	}

	 /**
	  * Hook that writeResponse calls with a binary response's content type just before setting it
	  * on the response. This default does nothing.
	  */
	 protected void onContentType(String aContentType)
    {
    }
    
	
	/**
	 * Runs the setup steps in dependency order: the window id comes first because the cookie name
	 * depends on it. The parsed cookies feed RequestParams, and resolveReportSource reads the
	 * request last.
	 */
	private void initialize() 
			throws ErrorResponseException, SDKException, ReportSDKExceptionBase
	{
		windowId = CookieUtil.getRequestValue(request, "wid");
		if (windowId == null)
		{
			// A request without "wid" gets a new id whose cookie name does not clash with any
			// cookie the request carries.
			windowId = createWid();
		}

		// read current cookie values first
		viewerState = new ViewingCookie(windowId);
		// The cookie values are read before the parameters are parsed so they can be handed to
		// RequestParams along with the request.
		viewerState.readCookies(request);
		HashMap cookieParams = viewerState.getParsedCookies();

		// parse current request parameters
		requestParams = new RequestParams(request, cookieParams);

		// retrieve/create report source
		resolveReportSource();
	}

	/**
	 * Draws random 64-bit values until the hex form of one yields a cookie name that no request
	 * cookie already uses (compared case-insensitively). Long.toHexString gives unsigned hex
	 * without leading zeros, so 255 becomes "ff" and any negative value gives 16 digits.
	 */
	protected String createWid()
	{
		String wid = null;
		Cookie[] cookies = request.getCookies();
		// getCookies returns null when the request has no cookies. That is treated as zero
		// cookies, so the first draw is accepted.
		int length = (cookies != null) ? cookies.length : 0;
		boolean continueFlag = false;

		do
		{
			long nextLong = random.nextLong();
			String hexString = Long.toHexString(nextLong);
			String cookieName = ViewingCookie.buildCookieName(hexString);
			continueFlag = false;
			for (int i = 0; i < length; i++)
			{
				if (cookieName.equalsIgnoreCase(cookies[i].getName()))
				{
					continueFlag = true;
					break;
				}
			}
			// wid is set only when no clash was found. After a clash the loop draws again.
			if (!continueFlag)
			{
				wid = hexString;
			}
		}
		while (continueFlag);

		if(ReportSourceBridge.getLogger().isDebugEnabled())
			ReportSourceBridge.getLogger().debug("create a new wid: " + wid);
		return wid;
	}

	/**
	 * @return a new report source instance
	 * Always open a new report. Derived class shall override to return cached or new one.
	 */
	protected IReportSource openReportSource() throws ErrorResponseException, SDKException
	{
		// Passes false and the window id through to SessionHelper. Reusing a cached source is
		// handled by resolveReportSource, not here.
		return SessionHelper.getReportSource(request, requestParams, false, windowId);
	}

	/**
	 * Screens session entries before they are cast. Any missing or non-IReportSource entry counts
	 * as a cache miss.
	 */
	protected boolean isReportSource(Object object)
	{
		if (object != null && object instanceof IReportSource)
			return true;
		return false;
	}

	/**
	 * Picks the source according to request values, and "id" wins over "rptsrc". With "id", the
	 * source is cached per id and wid in the SessionObject and opened on a miss. With "rptsrc",
	 * the value names a session attribute the application stored earlier, and no new source is
	 * created.
	 */
	private void resolveReportSource() 
		throws ErrorResponseException, SDKException, ReportSDKExceptionBase
	{
		HttpSession session = request.getSession();

		// first try id
		String id = CookieUtil.getRequestValue(request, "id");

		if (id != null)
		{
			reportId = id;
			SessionObject sessionObject = SessionObject.getSessionObject(session);

			// remove the cached reportsource
			if (RequestParams.isRefresh(request))
			{
				if(ReportSourceBridge.getLogger().isDebugEnabled())
					ReportSourceBridge.getLogger().debug("remove cached reportsoruce from session.");
				// Dropping the cached entry before the lookup below forces openReportSource to
				// build a new source within this same request.
				sessionObject.removeReportSource(reportId, windowId);
			}

			// Check if IReportSource is stored in session
			Object cachedSource = sessionObject.getReportSource(reportId, windowId);
			if (isReportSource(cachedSource))
			{
				if(ReportSourceBridge.getLogger().isDebugEnabled())
					ReportSourceBridge.getLogger().debug("Find reportsource in session: " + reportId + "_" + windowId);
				reportSource = (IReportSource) cachedSource;
			}
			else
			{
				reportSource = openReportSource();
				// The new source is stored at once, so later requests with the same id and wid
				// reuse it.
				sessionObject.addReportSource(reportId, windowId, reportSource);
				if(ReportSourceBridge.getLogger().isDebugEnabled())
					ReportSourceBridge.getLogger().debug("Stored new Reportsource  in Session: "
						+ reportId + "_" + windowId);
			}
		}
		else
		{
			// There is no id. Check if theres rptsrc
			String rptsrc = CookieUtil.getRequestValue(request, "rptsrc");
			if (rptsrc != null)
			{
				reportId = rptsrc;
				// The rptsrc value is used directly as the session attribute name. A refresh here
				// calls refresh() on that same object rather than replacing it.
				Object attribute = session.getAttribute(rptsrc);
				if (attribute != null && attribute instanceof IReportSource)
				{
					reportSource = (IReportSource) attribute;
					// If a refresh was requested, refresh the report
					if (RequestParams.isRefresh(request))
						reportSource.refresh();
				}
				else 
				{
					// Can't find a report source object
					Object[] params = { rptsrc };
					// An rptsrc value that names no IReportSource attribute is reported with error
					// code 10.
					String s = RSBridgeResourceManager.getStringWithParams("Error_RptSrcInvalid", locale, params);
					ReportSourceBridge.getLogger().debug(s);
					ErrorResponseException.raise(10, s);
				}
			}
			else
			{
				// A request with neither "id" nor "rptsrc" is reported with error code 10.
				String s = RSBridgeResourceManager.getString("Error_MissingReportID", locale);
				ReportSourceBridge.getLogger().debug(s);
				ErrorResponseException.raise(10, s);
			}
		}
	}
	
	protected void showLogon()
	{
		// Overridable. The default forwards to viewrptlogon.jsp under ReportSourceBridge.basePath.
		forwardToLogonPage();
	}
	
	
	private void forwardToLogonPage()
	{
		ServletContext ctx 		= request.getSession().getServletContext();
		final String loginPage 	= ReportSourceBridge.basePath + "viewrptlogon.jsp";
		// ServletException and IOException from the forward are only logged at info level. The
		// request then ends with whatever the response already holds.
		try
		{
			RequestDispatcher dispatcher = ctx.getRequestDispatcher(loginPage);
			if (ReportSourceBridge.getLogger().isDebugEnabled())
				ReportSourceBridge.getLogger().debug("reportsourcebridge forward to: " + loginPage);
			dispatcher.forward(request, response);
		}
		catch (ServletException e)
		{
			if (ReportSourceBridge.getLogger().isInfoEnabled()) 
			{
				ReportSourceBridge.getLogger().info(e.getLocalizedMessage());
			}
		}
		catch (IOException e)
		{
			if (ReportSourceBridge.getLogger().isInfoEnabled()) 
			{
				ReportSourceBridge.getLogger().info(e.getLocalizedMessage());
			}
		}
	}
	
	private IReportStateInfo loadStateInfo()
	{
		String rcookieKey = requestParams.getReportKey();
		// The key is "rsb_stateinfo_" + report key + '_' + window id, so report key "r1" with wid
		// "a3" gives "rsb_stateinfo_r1_a3". saveStateInfo builds the same key, so the two must
		// change together.
		String key = "rsb_stateinfo_" + rcookieKey + KEY_SEPARATOR + windowId;
		// check if refresh was requested
		if (RequestParams.isRefresh(request))
		{
			if(ReportSourceBridge.getLogger().isDebugEnabled())
			ReportSourceBridge.getLogger().debug("remove cached stateInfo from session.");
			// On refresh the attribute is cleared, so the lookup below misses and a blank
			// ReportStateInfo is returned. This discards earlier formulas, parameters and logons.
			request.getSession().setAttribute(key, null);
		}
		// load from session
		Object o = request.getSession().getAttribute(key);
		if (o != null && (o instanceof IReportStateInfo))
		{
			return (IReportStateInfo)o;
		}
		// The new object is not stored here; saveStateInfo stores it once it has been filled.
		return new ReportStateInfo();
	}
	

	protected void updateStateInfo() 
			throws ReportSDKExceptionBase, ErrorResponseException
	{
		// Rebuilds the state from the session plus this request and writes it back. Run this
		// before createRequestContext when the context should carry the merged state.
		stateInfo = collectStateInfo();
		saveStateInfo(stateInfo);
	}
	
	protected void saveStateInfo(IReportStateInfo aStateInfo)
	{
		String rcookieKey = requestParams.getReportKey();
		String key = "rsb_stateinfo_" + rcookieKey + KEY_SEPARATOR + windowId;
		request.getSession().setAttribute(key, aStateInfo);
	}
	
	/**
	 * Each incoming IParameterField replaces any existing match found by
	 * FieldUtils.indexOfParameterField and is then appended, so a replaced parameter moves to the
	 * end of the list. Non-parameter fields are ignored, and a null or empty input leaves the
	 * state untouched.
	 */
	protected void addParameterFields(IReportStateInfo aStateInfo, Fields fields)
	{
		if (fields == null || fields.size() == 0)
			return;
		Fields parameterFields = aStateInfo.getParameterFields();
		if (parameterFields == null)
		{
			parameterFields = new Fields();
		}
		// Merge the new fields with the existing list of parameterFields
		int size = fields.size();
		for (int a = 0; a < size; a++)
		{
			IField field = fields.getField(a);
			if (field instanceof IParameterField)
			{
				int index = FieldUtils.indexOfParameterField((IParameterField) field, parameterFields);
				if (index >= 0)
				{
					parameterFields.remove(index);
				}
				parameterFields.add(field);
			}
		}
		// Set back on the state because the list may be a new one when the state had none.
		aStateInfo.setParameterFields(parameterFields);
	}

	/**
	 * Uses the same replace-then-append merge for database logon infos, finding matches through
	 * indexOfConnection. A null or empty input changes nothing.
	 */
	private void addConnectionInfos(IReportStateInfo aStateInfo, ConnectionInfos connectionInfos)
	{
		if (connectionInfos == null || connectionInfos.size() == 0)
			return;
		ConnectionInfos oldInfos = aStateInfo.getDatabaseLogOnInfos();
		if (oldInfos == null)
		{
			oldInfos = new ConnectionInfos();
		}
		// Merge the new ones with the existing list of ConnectionInfos
		int size = connectionInfos.size();
		for (int i = 0; i < size; i++)
		{
			IConnectionInfo info = connectionInfos.getConnectionInfo(i);
			int index = indexOfConnection(oldInfos, info);
			if (index > -1)
			{
				oldInfos.remove(index);
			}
			oldInfos.add(info);
		}
		aStateInfo.setDatabaseLogOnInfos(oldInfos);
	}

	/**
	 * Returns the position of the first stored entry for which isMatch(info, true) holds, or -1. A
	 * null or empty list also gives -1.
	 */
	private int indexOfConnection(ConnectionInfos infos, IConnectionInfo info)
	{
		if (infos == null || infos.size() == 0)
			return -1;
		int size = infos.size();
		for (int i = 0; i < size; i++)
		{
			IConnectionInfo candidate = infos.getConnectionInfo(i);
			if (candidate.isMatch(info, true))
			{
				return i;
			}
		}
		return -1;
	}

	private IReportStateInfo collectStateInfo() throws ReportSDKExceptionBase, ErrorResponseException
	{
		// Merges in a fixed order: stored state, selection formulas, parameter fields, connection
		// infos, sort infos, then the caching flag. sf and gf overwrite only when the request
		// supplies them, so earlier formulas persist across requests.
		IReportStateInfo stateInfo = loadStateInfo();

		HashMap params = requestParams.getParams();
		// Get selection formula if available
		String sf = CookieUtil.getMapValue(params, "sf");
		if (sf != null)
		{
			stateInfo.setViewTimeSelectionFormula(sf);
		}

		// Get group selection formula if available
		String gf = CookieUtil.getMapValue(params, "gf");
		if (gf != null)
		{
			stateInfo.setGroupSelectionFormula(gf);
		}

		// Collect fields and merge new fields that are supplied in this request
		Fields fields = FieldUtils.collectFields(reportSource, stateInfo, requestParams);
		if (fields.size() > 0)
		{
			addParameterFields(stateInfo, fields);
		}

		// Collect connectionInfos and merge new ConnectionInfos supplied in this request if any.
		ConnectionInfos connectionInfos = ConnectionInfoCollector.buildConnectionInfos(reportSource, stateInfo,
			requestParams);
		if (connectionInfos.size() > 0)
		{
			addConnectionInfos(stateInfo, connectionInfos);
		}

		collectSortInfos(stateInfo);

		// Set supportsCaching
		stateInfo.setClientSupportsCaching(clientSupportsCaching());
		return stateInfo;
	}

	/**
	 * Unlike parameters and logons, sort infos are not merged. They are rebuilt on each call from
	 * this request's sort parameters and replace whatever the state held. HashMap key iteration
	 * has no defined order, so the SortInfos order need not match the request.
	 */
	protected void collectSortInfos(IReportStateInfo stateInfo) throws ErrorResponseException
	{
		SortInfos infos = new SortInfos();
		HashMap map = requestParams.getParams();
		Iterator itr = map.keySet().iterator();
		while (itr.hasNext())
		{
			Object first = itr.next();
			if (first == null)
				continue;
			// Keys are cast to String; null keys are skipped.
			String parameterName = (String) first;
			if (RequestParams.isSortParam(parameterName))
			{
				String value = CookieUtil.getMapValue(map, parameterName);
				// try to parse the string
				int sortGroup = 0;
				// The one-element arrays and the StringBuffer act as out parameters for the
				// RequestParams parse helpers.
				int[] groupNumber = new int[1];
				int[] sortDirection2 = new int[1];
				SortDirection[] sortDirection = new SortDirection[1];
				StringBuffer sortFieldName = new StringBuffer();

				boolean ok = true;
				// first parse group number;
				ok = RequestParams.parseSortIndex(parameterName, groupNumber);
				if (ok)
				{
					ok = RequestParams.parseSortSpec(value, sortDirection2, sortDirection, sortFieldName);
				}

				if (!ok)
				{
					Object[] params = { "isort" }; //$NON-NLS-1$
					String s = RSBridgeResourceManager.getStringWithParams("Error_invalidFormat", requestParams
						.getLocale(), params);
					ReportSourceBridge.getLogger().debug(s);
					ErrorResponseException.raise(13, s);
				}
				else
				{
					SortInfo sortInfo = new SortInfo();
					sortInfo.setGroupNumber(groupNumber[0]);
					sortInfo.setSortDirection(sortDirection[0]);
					sortInfo.setSortFieldName(sortFieldName.toString());

					infos.add(sortInfo);
				}
			}
		}
		stateInfo.setInteractiveSortInfos(infos);
	}


	// get report key from cookie
	String getReportKey()
	{
		String reportKey = null;
		// Uses the same priority as resolveReportSource: "id" first, then "rptsrc". Returns null
		// when neither is present.
		reportKey = CookieUtil.getRequestValue(request, "id");
		if (reportKey == null)
		{
			reportKey = CookieUtil.getRequestValue(request, "rptsrc");
		}
		return reportKey;
	}

	protected void writeHtmlToResponse(String s)
	{
		if (ReportSourceBridge.getLogger().isDebugEnabled())
			ReportSourceBridge.getLogger().debug("Enter writeHtmlToResponse");
		// The content type with its utf-8 charset is set before getWriter, because the writer's
		// encoding is fixed when the writer is obtained. A failed getWriter is logged and nothing
		// is written.
		response.setContentType("text/html;charset=utf-8");
		PrintWriter printWriter = null;
		try
		{
			printWriter = response.getWriter();
		}
		catch (IOException ioe)
		{
			ReportSourceBridge.getLogger().debug("response.getWriter failed" + ioe.getMessage());
		}

		if (printWriter != null)
		{
			printWriter.write(s);
			printWriter.flush();
		}
	}
	
	protected void writeStringResultToResponse(HttpResponse result)
	{
		if (ReportSourceBridge.getLogger().isDebugEnabled())
			ReportSourceBridge.getLogger().debug("Enter writeStringResultToResponse");
		// Writes the body as text with the result's own content type and a "content-encoding"
		// header of "utf-8". writeResponse uses this for "text/export-info" results.
		response.setContentType(result.getContentType());
		response.setHeader("content-encoding", "utf-8");
		PrintWriter printWriter = null;
		try
		{
			printWriter = response.getWriter();
		}
		catch (IOException ioe)
		{
			ReportSourceBridge.getLogger().debug("response.getWriter failed" + ioe.getMessage());
		}

		if (printWriter != null)
		{
			printWriter.write(result.getBody());
			printWriter.flush();
		}
	}

	protected HttpResponse exportReport(RequestContext context) throws ReportSDKExceptionBase, ErrorResponseException, IOException
	{
		HttpResponse result = new HttpResponse();
		// buildExportOptions also sets the result's content type, so the returned result carries
		// both the MIME type and the export stream to writeResponse.
		IExportOptions options = buildExportOptions(requestParams, result);
		if(ReportSourceBridge.getLogger().isDebugEnabled())
			ReportSourceBridge.getLogger().debug("call reportSource.export");
		result.setStream(reportSource.export(options, context));
		if(ReportSourceBridge.getLogger().isDebugEnabled())
			ReportSourceBridge.getLogger().debug("export returned.");
		return result;
	}
	
	protected HttpResponse getResourceCab() throws ReportSDKExceptionBase{
		HashMap params = requestParams.getParams();
		// The language code picks the file: "fr" gives
		// "/WEB-INF/resourcecabs/ActiveXViewer_res_fr.cab". A missing code is appended as the text
		// "null".
		String language_code = CookieUtil.getMapValue(params, "language_code");
		if(ReportSourceBridge.getLogger().isDebugEnabled())
			ReportSourceBridge.getLogger().debug("call reportsource.getResourceCab for resource Cab " + language_code);
		
		StringBuffer fileName = new StringBuffer();
		fileName.append("/WEB-INF/resourcecabs/");

		fileName.append("ActiveXViewer_res_");
		fileName.append(language_code);
		fileName.append(".cab");
			 
		String resPath = fileName.toString();
		InputStream inputStream = null;
		// A code containing '/' or '\' is not loaded, so the code cannot add path segments. The
		// result then has a null stream, just as when the resource does not exist.
		if (isPlainFileNamePart(language_code))
		{
			inputStream = servletContext.getResourceAsStream(resPath);
		}

		if(ReportSourceBridge.getLogger().isDebugEnabled())
			ReportSourceBridge.getLogger().debug("getResourceCab returned.");
		HttpResponse result = new HttpResponse();
		result.setContentType("application/cab");
		result.setStream(inputStream);
		return result;
	}
	
	private static boolean isPlainFileNamePart(String part)
	{
		// True for null, or for a string that contains neither a slash nor a backslash.
		return part == null || (part.indexOf('/') < 0 && part.indexOf('\\') < 0);
	}

	/**
	 * Parses export_fmt as "type:number", so "U2FPDF:0" gives type "U2FPDF" and number 0. The type
	 * picks the export format and MIME type, and the number selects variants inside some types. As
	 * a side effect, the MIME type is set on result.
	 */
	private IExportOptions buildExportOptions(RequestParams requestParams, HttpResponse result) throws ErrorResponseException
	{
		HashMap params = requestParams.getParams();
		String export_fmt = CookieUtil.getMapValue(params, "export_fmt");
		if (export_fmt == null)
		{
			Object[] str = { "export_fmt" }; //$NON-NLS-1$
			String s = RSBridgeResourceManager.getStringWithParams("Error_invalidFormat", requestParams.getLocale(),
				str);
			ReportSourceBridge.getLogger().debug(s);
			// A missing export_fmt is reported with error code 13.
			ErrorResponseException.raise(13, s);
		}
		int index = export_fmt.indexOf(':');
		int length = export_fmt.length();
		// A value with no colon, or with the colon last as in "U2FPDF:", is reported with error
		// code 10.
		if (index < 0 || index == (length - 1))
		{
			Object[] str = { export_fmt };
			String s = RSBridgeResourceManager.getStringWithParams("Error_invalidArgument", requestParams.getLocale(),
				str);
			ReportSourceBridge.getLogger().debug(s);
			ErrorResponseException.raise(10, s);
		}
		String type = export_fmt.substring(0, index);
		String formatType = export_fmt.substring(index + 1);
		int comFormat = -1;
		try
		{
			comFormat = Integer.parseInt(formatType);
		}

		catch (NumberFormatException ne)
		{
			ReportSourceBridge.getLogger().debug("invalid format: " + export_fmt);
		}
		
		// A non-numeric number leaves comFormat at -1, so "U2FPDF:x" and "U2FPDF:-2" both end up
		// here with error code 10.
		if (comFormat < 0)
		{
			Object[] str = { formatType };
			String s = RSBridgeResourceManager.getStringWithParams("Error_invalidArgument", requestParams.getLocale(),
				str);
			ReportSourceBridge.getLogger().debug(s);
			ErrorResponseException.raise(10, s);
		}

		// Both page bounds stay 0 when export_opt is absent; otherwise parsePageRange supplies
		// them.
		int startPage = 0;
		int endPage = 0;

		String signExportOpt = CookieUtil.getMapValue(params, "export_opt");
		PageInfo sep = null;
		if (signExportOpt != null)
		{
			sep = parsePageRange(signExportOpt);
			startPage = sep.getPageIndex();
			endPage = sep.getPageCount();
		}

		IExportOptions exportOpt = new ExportOptions();
		// Types are compared case-insensitively, and each CRXF_ and U2F pair maps to the same
		// format.
		if(
				type.equalsIgnoreCase("U2FCR")){
				exportOpt.setExportFormatType(ReportExportFormat.crystalReports);
				result.setContentType("application/x-rpt");
		}
		else if (type.equalsIgnoreCase("CRXF_XLS")
				|| type.equalsIgnoreCase("U2FXLS")) {
			// Excel numbers 10 and 4 choose data-only export, which takes no page range. Any other
			// number exports page-based Excel limited to the range.
			if (comFormat == 10 || comFormat == 4) {
				exportOpt
						.setExportFormatType(ReportExportFormat.recordToMSExcel);
				exportOpt.setFormatOptions(new DataOnlyExcelExportFormatOptions());
			} else {
				exportOpt.setExportFormatType(ReportExportFormat.MSExcel);
				ExcelExportFormatOptions excelExportOption = new ExcelExportFormatOptions();
				excelExportOption.setStartPageNumber(startPage);
				excelExportOption.setEndPageNumber(endPage);
				exportOpt.setFormatOptions(excelExportOption);
			}
			result.setContentType("application/vnd.ms-excel");
		} else if (type.equalsIgnoreCase("CRXF_WORDW") || type.equalsIgnoreCase("U2FWORDW")) {
			exportOpt.setExportFormatType(ReportExportFormat.MSWord);
			RTFWordExportFormatOptions wo = new RTFWordExportFormatOptions();
			wo.setStartPageNumber(startPage);
			wo.setEndPageNumber(endPage);
			exportOpt.setFormatOptions(wo);
			result.setContentType("application/rtf");
		} else if (type.equalsIgnoreCase("CRXF_RTF") || type.equalsIgnoreCase("U2FRTF")) {
			IPageBasedExportFormatOptions ro = null;
			// RTF number 1 chooses editable RTF and any other number standard RTF. Both get the
			// page range.
			if (comFormat == 1) {
				ro = new EditableRTFExportFormatOptions();
				exportOpt.setExportFormatType(ReportExportFormat.editableRTF);
			} else {
				exportOpt.setExportFormatType(ReportExportFormat.RTF);
				ro = new RTFWordExportFormatOptions();
			}
			ro.setStartPageNumber(startPage);
			ro.setEndPageNumber(endPage);
			exportOpt.setFormatOptions(ro);
			result.setContentType("application/rtf");
		} else if (type.equalsIgnoreCase("CRXF_PDF") || type.equalsIgnoreCase("U2FPDF")) {
			exportOpt.setExportFormatType(ReportExportFormat.PDF);
			PDFExportFormatOptions po = new PDFExportFormatOptions();
			po.setStartPageNumber(startPage);
			po.setEndPageNumber(endPage);
			exportOpt.setFormatOptions(po);
			result.setContentType("application/pdf");
		} else if (type.equalsIgnoreCase("U2FTEXT")) {
			TextExportFormatOptions to = new TextExportFormatOptions();
			// Text number 1 gives tab-separated text and any other number plain text. Neither
			// takes a page range.
			if (comFormat == 1) {
				exportOpt.setExportFormatType(ReportExportFormat.tabSeparatedText);
			} else {
				exportOpt.setExportFormatType(ReportExportFormat.text);
			}
			exportOpt.setFormatOptions(to);
			result.setContentType("text/plain");
		} else if (type.equalsIgnoreCase("U2FSEPV")) {
			ICharacterSeparatedValuesExportFormatOptions co = new CharacterSeparatedValuesExportFormatOptions();
			exportOpt.setExportFormatType(ReportExportFormat.characterSeparatedValues);
			// Separated values use a tab for number 1 and a comma otherwise.
			if (comFormat == 1) {
				co.setSeparator("\t");
			} else {
				co.setSeparator(",");
			}
			exportOpt.setFormatOptions(co);
			result.setContentType("text/plain");
		} else if (type.equalsIgnoreCase("CRXF_XML") || type.equalsIgnoreCase("U2FXML")) {
			// XML ignores both the number and the page range.
			exportOpt.setExportFormatType(ReportExportFormat.XML);
			XMLExportFormatOptions Format = new XMLExportFormatOptions();
			exportOpt.setFormatOptions(Format);
			result.setContentType("application/xml");
		} else {
			// Any other type is reported with error code 10 naming it.
			Object[] str = {type};
			String s = RSBridgeResourceManager.getStringWithParams("Error_InvalidExportFormat", requestParams.getLocale(), str);
			ReportSourceBridge.getLogger().debug(s);
			ErrorResponseException.raise(10, s);
		}

		return exportOpt;
	}

	/**
	 * Parses an interval such as "[2-5]" or "(2-5)". The first and last characters are stripped
	 * off as bracket markers, and a missing '[' or ']' makes that end exclusive. "[2-5]" gives 2
	 * and 5, while "(2-5)" gives 3 and 4. The start goes into pageIndex and the end into
	 * pageCount.
	 */
	private PageInfo parsePageRange(String signExportOpt)
	{
		PageInfo sep = new PageInfo();
		int start = 0;
		int end = 0;
		int length = signExportOpt.length();
		if (length == 0)
		{
			// An empty string, or one with no '-', returns the PageInfo as constructed.
			return sep;
		}
		int index = signExportOpt.indexOf('-');
		if (index < 0)
		{
			return sep;
		}

		String startStr = signExportOpt.substring(1, index);
		String endStr = signExportOpt.substring(index + 1, length - 1);

		try
		{
			start = Integer.parseInt(startStr);
		}
		catch (NumberFormatException ne)
		{

			if (ReportSourceBridge.getLogger().isDebugEnabled())
			{
				ReportSourceBridge.getLogger().debug("invalid start page number: " + startStr);
			}
			
			// An unparseable start becomes 0 and an unparseable end becomes Integer.MAX_VALUE, so
			// "[2-]" gives 2 with an open upper bound.
			start = 0;
		}

		try
		{
			end = Integer.parseInt(endStr);
		}
		catch (NumberFormatException ne)
		{

			if (ReportSourceBridge.getLogger().isDebugEnabled())
			{
				ReportSourceBridge.getLogger().debug("invalid end page number: " + endStr);
			}
			end = Integer.MAX_VALUE;
		}

		if (signExportOpt.indexOf('[') < 0)
		{
			// The '[' and ']' checks look anywhere in the string, not only at its ends.
			start++;
		}

		if (signExportOpt.indexOf(']') < 0)
		{
			// The decrement stops at 0, so an exclusive end of 0 stays 0.
			end = (end > 0) ? end - 1 : 0;
		}

		sep.setPageIndex(start);
		sep.setPageCount(end);
		return sep;
	}
	
	/**
	 * Overridable hooks used by writeResponse when it builds a prompt stream header. This default
	 * supplies null fields, and setCachingEnabled does nothing.
	 */
	Fields getReportFields() { return null;}
	
	void setCachingEnabled(boolean enabled) { }
	
	protected HttpResponse getExportInfo(RequestContext context) throws ReportSDKExceptionBase, IOException
	{
		if(ReportSourceBridge.getLogger().isDebugEnabled())
			ReportSourceBridge.getLogger().debug("call reportSource.getDefaultXmlFileExtension");
		// Forwards export_fmt and exportinfo_type unchanged to reportSource.getExportInfo and
		// returns its string as the body. The "text/export-info" type makes writeResponse send it
		// through writeStringResultToResponse.
		GetExportInfoRequestContext exportRequestContext = new GetExportInfoRequestContext(context);;

		HashMap params = requestParams.getParams();
		exportRequestContext.setExportFormatName(CookieUtil.getMapValue(params, "export_fmt"));
		exportRequestContext.setExportInfoType(CookieUtil.getMapValue(params, "exportinfo_type"));
		String xmlExtension = reportSource.getExportInfo(exportRequestContext);
		if(ReportSourceBridge.getLogger().isDebugEnabled())
			ReportSourceBridge.getLogger().debug("getDefaultXmlFileExtension returns file extension " + xmlExtension);

		HttpResponse result = new HttpResponse();
		result.setContentType("text/export-info");
		result.appendBody(xmlExtension);
		
		return result;
	}



	void writeResponse(HttpResponse input)
	{
		// A null input writes nothing at all, not even the viewer cookie.
		if(input == null) return;
		
		// The viewer cookie is added before anything else is sent, because headers cannot change
		// once the body starts streaming.
		addViewerParams();

		if (input.getStream() != null)
		{
			String contentType = input.getContentType();
			
			onContentType(contentType);
			
			response.setContentType(contentType);
			
			InputStream promptStreamHeader = null;
			// Content of type x-epf or x-etf (compared case-insensitively) gets a prompt header
			// stream, built from the APS token, fields and locale, written ahead of the export
			// data.
			if (contentType.equalsIgnoreCase("application/x-epf") || contentType.equalsIgnoreCase("application/x-etf"))
			{	
				Fields fields = getReportFields();
				promptStreamHeader = PromptStreamBuilder.buildFieldStreamWithName(requestParams.getApsToken(), fields, requestParams.getLocale());
				setCachingEnabled(false);							
			}
			
			try
			{
				// IOExceptions during the copy are swallowed, so any partial output stays as it
				// was sent.
				writeBinaryResponse(input.getStream(), promptStreamHeader);
			}
			catch (IOException ex)
			{
			}
		}
		else if("text/export-info".equalsIgnoreCase(input.getContentType()))
		{
			// A result without a stream is sent as text when typed "text/export-info", and
			// otherwise as UTF-8 HTML when its body is non-null.
			writeStringResultToResponse(input);
		}
		else
		{
			String string = input.getBody();
			if (string != null)
			{
				writeHtmlToResponse(string);
			}
		}
	}

	private void writeBinaryResponse(InputStream input, InputStream header) throws IOException
	{
		// Copies the header stream and then the body in BUFFER_SIZE chunks, closing each input
		// once it is drained. It then flushes and closes the servlet output, so nothing can be
		// written afterwards. A null body writes nothing.
		if(input != null)
		{
			if(ReportSourceBridge.getLogger().isDebugEnabled())
				ReportSourceBridge.getLogger().debug("write binary data and header to response.");
			OutputStream out = response.getOutputStream();
			int read = -1;
			byte[] buffer = new byte[BUFFER_SIZE];
			
			if(header != null) {
			// write header
			BufferedInputStream bin = new BufferedInputStream(header);
			while ((read = bin.read(buffer)) != -1) 
			{
				out.write(buffer, 0, read);
			}
			bin.close();
			}
			
			// write body
			read = -1;
			BufferedInputStream bin = new BufferedInputStream(input);
			while ((read = bin.read(buffer)) != -1) 
			{
				out.write(buffer, 0, read);
			}
			bin.close();

			
			out.flush();
			
			out.close();
		}
	}
	
	private void addViewerParams()
	{
		// Saves the report key, the APS token (when non-empty), the prompt-on-refresh flag as "1"
		// or "0", the sf and gf values, and the formatted locale into the viewer cookie, then
		// writes it. Does nothing when initialize failed before creating requestParams or
		// viewerState.
		if (requestParams != null &&viewerState != null)
		{
			String rcookieKey = requestParams.getReportKey();
			if (rcookieKey != null)
			{
				viewerState.addEntry("RCOOKIE", rcookieKey);
			}

			String apstoken = requestParams.getApsToken();
			if (apstoken != null && apstoken.length() > 0)
				viewerState.addEntry("apstoken", apstoken);

			String promptOnRefresh = requestParams.isPromptOnRefresh() ? "1" : "0";
			viewerState.addEntry("promptonrefresh", promptOnRefresh);

			// Save selection formulas
			String sf = requestParams.getSfValue();
			if (sf != null)
			{
				viewerState.addEntry("sf", sf);
			}

			String gf = requestParams.getGfValue();
			if (gf != null)
			{
				viewerState.addEntry("gf", gf);
			}

			// Save language
			String language = RequestParams.formatLocale(requestParams.getLocale());
			if (language != null)
			{
				viewerState.addEntry("language", language);
			}

			// write cookies back to client
			viewerState.writeCookie(response);
		}
	}

	protected RequestContext createRequestContext() 
			throws UnsupportedEncodingException, ReportSDKExceptionBase, ErrorResponseException
	{
		// Builds the context for report source calls: an optional image capability, the state
		// info, an optional subreport context and a totaller node ID.
		RequestContext requestContext = new RequestContext();

		// Optional client capabilities
		if (!requestParams.isPromptHtml())
		{
			// Without prompt HTML, the client advertises bitmap as its image format through the
			// "ImageFormat" property.
			PropertyBag bag = new PropertyBag();
			bag.putIntValue("ImageFormat", ImageFormat.bitmap.value());
			requestContext.setClientCapability(bag);
		}

		// state info
		if (stateInfo == null && clientSupportsCaching() == true)
		{
			// Used when updateStateInfo has not run yet but the client caches: a blank state
			// flagged for caching is sent. Otherwise stateInfo is sent as it is, which may be null
			// when caching is unsupported.
			ReportStateInfo rsi = new ReportStateInfo();
			// enable caching mode
			rsi.setClientSupportsCaching(true);
			requestContext.setReportStateInfo(rsi);
		}
		else
		{
			// Special cases where we don't need a new ReportStateInfo
			// 1. we have a valid IReportStateInfo.
			// 2. client doesn't support caching.
			requestContext.setReportStateInfo(stateInfo);
		}

		// subreport request context ( subreports )
		SubreportRequestContext subrptContext = createSubreportContext(requestParams);
		if (subrptContext != null)
		{
			requestContext.setSubreportRequestContext(subrptContext);
		}

		// totaller node ID
		requestContext.setTotallerNodeID(createTotallerNodeID(requestParams));

		return requestContext;
	}

	/**
	 * Reads "subrpt" in the form prefix:name:groupPath:page:x-y. The value "s:Main:g:2:10-20"
	 * gives name "Main", group path "g", page 2 and offsets 10 and 20; the prefix is ignored.
	 * Returns null for a missing, empty or colon-free value.
	 */
	private SubreportRequestContext createSubreportContext(RequestParams reqParams)
	{
		HashMap params = reqParams.getParams();
		String sub = CookieUtil.getMapValue(params, "subrpt");

		// expected form: prefix:name:groupPath:page:x-y

		if (sub == null || sub.length() == 0)
			return null;
		int colon0 = sub.indexOf(':');

		String subreportName = "";
		String pageStr = "";
		String coordinateStr = "";
		String groupPathStr = "";
		if (colon0 < 0)
		{
			// invalid subreport format
			return null;
		}

		else
		{
			String remaining = sub.substring(colon0 + 1);

			// obtain subreport name
			int colon = remaining.indexOf(':');
			// An empty segment (colon at 0) leaves the name "" and the substring below skips that
			// colon. With no colon, colon is -1, so substring(0) keeps the whole remainder.
			if (colon > 0)
			{
				subreportName = remaining.substring(0, colon);
			}

			remaining = remaining.substring(colon + 1);

			// obtain group path
			colon = remaining.indexOf(':');
			if (colon > 0)
			{
				groupPathStr = remaining.substring(0, colon);
			}

			remaining = remaining.substring(colon + 1);

			// obtain page number
			colon = remaining.indexOf(':');
			pageStr = remaining.substring(0, colon);

			// obtain coordinate
			String coordinateStr2 = remaining.substring(colon + 1);
			PageInfo coordinates = parseCoordinates(coordinateStr2);
			
			SubreportRequestContext subContext = new SubreportRequestContext();

			subContext.setSubreportName(subreportName);

			// The page defaults to 1 when its segment is not numeric.
			int page = 1;
			try
			{
				page = Integer.parseInt(pageStr);
			}
			catch (NumberFormatException ne)
			{

				if (ReportSourceBridge.getLogger().isDebugEnabled())
				{
					ReportSourceBridge.getLogger().debug("invalid page number: " + pageStr);
				}
			}
			subContext.setPageNumber(page);

			// set coordinates
			subContext.setXOffset(coordinates.getPageIndex());
			subContext.setYOffset(coordinates.getPageCount());

			// Only a non-empty group path puts a TotallerNodeID on the subreport context.
			if (groupPathStr.length() > 0)
			{
				GroupPath groupPath = new GroupPath();
				groupPath.fromString(groupPathStr);

				TotallerNodeID nodeID = new TotallerNodeID();
				nodeID.setGroupPath(groupPath);

				subContext.setTotallerNodeID(nodeID);
			}

			return subContext;
		}
	}

	private TotallerNodeID createTotallerNodeID(RequestParams reqParams)
	{
		// Always returns a node, parsing the "brch" value or "" when absent, so
		// createRequestContext always sets one.
		TotallerNodeID nodeID = new TotallerNodeID();

		HashMap params = reqParams.getParams();
		String pstr = CookieUtil.getMapValue(params, "brch");
		if (pstr == null)
		{
			pstr = "";
		}

		GroupPath groupPath = new GroupPath();
		groupPath.fromString(pstr);

		nodeID.setGroupPath(groupPath);
		return nodeID;
	}
	
	protected PageInfo parseCoordinates(String input)
	{
		// Splits at the first '-', so "10-20" gives x 10 and y 20. Returns null when there is no
		// dash or either side is not numeric. A leading minus, as in "-5-3", leaves the x part
		// empty and also yields null.
		int index = input.indexOf('-');
		if (index < 0) { return null; }
		
		PageInfo sep = new PageInfo();
		String xStr = input.substring(0, index);
		String yStr = input.substring(index + 1);

		try
		{
			sep.setPageIndex(Integer.parseInt(xStr));
			sep.setPageCount(Integer.parseInt(yStr));
		}
		catch (NumberFormatException ne)
		{
			if (ReportSourceBridge.getLogger().isDebugEnabled())
			{
				ReportSourceBridge.getLogger().debug("invalid coordinates: " + input);
			}
			sep = null;
		}
		return sep;
	}
	
	protected void handleError(Throwable t)
	{
		// The error page goes through writeResponse, so it also writes the viewer cookie when
		// initialize got far enough.
		writeResponse(createErrorResponse(t));
	}
	
	protected HttpResponse createErrorResponse(Throwable t)
	{
		HttpResponse result = new HttpResponse();
		String userFriendlyExMessage = t.getLocalizedMessage();
		// The localized message is HTML-escaped before it fills {0} in the template.
		String html = MessageFormat.format(HTML_TEMPLATE, HtmlEntities
			.escapeHtml(userFriendlyExMessage));

		result.setContentType("text/html");
		result.appendBody(html);
		// The stream is null and the type is "text/html", so writeResponse takes its HTML-body
		// branch.
		result.setStream((InputStream) null);
		return result;
	}
}
