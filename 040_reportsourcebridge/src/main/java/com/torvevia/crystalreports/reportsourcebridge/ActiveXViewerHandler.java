/*
 * Serves the ActiveX report viewer over HTTP. The first request gets a generated HTML page whose
 * scripts create the viewer control and point its report source back at the page's own URL; later
 * requests handle prompting and refresh. Prompting runs through the report source when it is an
 * IPromptEngine: startPrompting asks it for prompt units, and renderPromptResult turns the
 * engine's answer into either a prompt stream sent as application/x-emf or resolved parameter
 * Fields. processPromptFeedback feeds posted answers back in, and applyPromptValues matches
 * resolved values to the report's prompt fields before they are written into the shared stateInfo
 * and saved. Control and dialog versions are static and come from servlet init parameters, while
 * the resource cab name is read for each handler from a locale-specific file.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import com.dranetor.client.helper.LocaleID;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IPromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;
import com.dranetor.sdk.prompting.IPromptEngine;
import com.dranetor.sdk.prompting.IPromptingHTMLRenderResult;
import com.dranetor.sdk.prompting.IPromptingInfoProvider;
import com.dranetor.sdk.prompting.IPromptingOption;
import com.dranetor.sdk.prompting.IPromptingRenderResult;
import com.dranetor.sdk.prompting.IPromptingResolveUnits;
import com.dranetor.sdk.prompting.IPromptingResult;
import com.dranetor.sdk.prompting.IPromptingUnits;
import com.dranetor.sdk.prompting.PromptingException;
import com.dranetor.sdk.prompting.PromptingHTMLFeedback;
import com.dranetor.sdk.prompting.PromptingHTMLRenderOption;
import com.dranetor.sdk.prompting.PromptingOption;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyPair;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class ActiveXViewerHandler extends BaseViewerRequest
{
	/**
	 * These three keys are given to the HTML renderer in createPromptOption and read back under
	 * the same names from the posted prompt form in processPromptFeedback, so the two places must
	 * stay in step.
	 */
	private final static String valueIdKey = "BridgeValueID";
	private final static String handleIdKey = "BridgeHandleID";
	private final static String contextIdKey = "BridgeContextID";
	private final static String formId = "bridgeForm";

	/**
	 * Filled by applyPromptValues with the report's own parameter fields carrying the answered
	 * values; startPrompting resets it to null at the start of a new prompting round.
	 */
	private Fields promptFields = null;
	/**
	 * Gates getPromptFields, which returns null until applyPromptValues has run with a non-empty
	 * field list or until a caller sets the flag.
	 */
	private boolean hasPromptFields = false;

	/**
	 * Static and shared by every handler; loadVersions replaces these defaults only when the
	 * matching init parameter is present and non-empty.
	 */
	private static String activeXVersion = "12,0,0,0";
	private static String parameterDialogVersion = "12,0,0,0";

	/**
	 * Kept per handler and replaced by the first line of the locale's resource-version file when
	 * loadResourceCabVersion finds that file; otherwise this default goes into the page.
	 */
	private String resourceCabName = "12,0,0,0";
	private static final String ADD_PARAMETER_PREFIX = "webSource0.AddParameter ";

	/**
	 * The four pieces are passed as arguments, and MessageFormat inserts arguments as they are
	 * without parsing them, so quotes or braces inside the pieces are not treated as pattern
	 * syntax.
	 */
	private static final String PAGE_FORMAT = "{0}{1}{2}{3}";
	/**
	 * A MessageFormat pattern that uses {1} for the context path and {2} for the viewer path; any
	 * single quote added here would start a quoted section, and a literal brace would need
	 * quoting.
	 */
	private static final String HEAD_TEMPLATE = "\r<html>\r<head>\r<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">\r<TITLE>Crystal Report Viewer</TITLE>\r\n\r<script language=\"javascript\" id=\"jspath\"></script>\r<script language=\"javascript\">\r\tvar gPath = \"\";\r\tvar url = location.href;\r\r\tvar contextPath = \"{1}\";\r\tvar viewerPath = \"{2}\";";
	/**
	 * Contains no placeholders and is only inserted as an argument. In the browser it cuts the
	 * page URL at the query and at "/viewrpt.cwr" to get gPath, then loads activexviewer.js from
	 * gPath plus viewerPath plus "urlreporting/".
	 */
	private static final String HEAD_SCRIPT_TEMPLATE = "\r\tvar iq = url.indexOf('?');\r\tif (iq != -1)\r\t\turl = url.substring(0, iq);\r\r\t\tvar i = url.indexOf(\"/viewrpt.cwr\");\r\t\tgPath = url.substring(0, i);\r\tvar jspath = document.all.item(\"jspath\");\r\tjspath.src = gPath + viewerPath + \"urlreporting/activexviewer.js\";\r</script>\r</head>\r";

	/**
	 * Takes fifteen arguments, in this order: the ActiveX version, the UI locale id, the
	 * preferred-viewing locale id, eleven "1"/"0" viewer flags, and the parameter dialog version.
	 */
	private static final String VIEWER_SCRIPT_TEMPLATE = "\r<BODY BGCOLOR=C6C6C6 LANGUAGE=VBScript topmargin=0 leftmargin=0>\r<script type=\"text/javascript\">\r writeActxViewer(\"{0}\", \"{1}\", \"{2}\", \"{3}\", \"{4}\", \"{5}\", \"{6}\", \"{7}\", \"{8}\", \"{9}\", \"{10}\", \"{11}\", \"{12}\", \"{13}\", \"{14}\");\r</script>";

	/**
	 * A VBScript pattern. If the broker object cannot be created, it alerts and sets only
	 * ReportName from {0}. Otherwise its source URL is the page URL without the query plus {1} and
	 * "&wid=" with {3}, followed by the proxypath parameter, the AddParameter lines from {4}, and
	 * the resource cab {5}.
	 */
	private static final String BODY_TEMPLATE = "\r<SCRIPT LANGUAGE=\"VBScript\">\r<!--\r\n\rSub window_onLoad()\r\tPage_Initialize()\rEnd Sub\r\n\rSub Page_Initialize\r\tOn Error Resume Next\r\tDim webBroker\r\tSet webBroker = CreateObject(\"CrystalReports12.WebReportBroker.1\")\r\tif err.number <> 0 then\r\t\twindow.alert \"The Crystal Report Viewer is unable to create its resource objects.\"\r\t\tCRViewer.ReportName = {0}\r\telse\r\t\tDim webSource0\r\t\tSet webSource0 = CreateObject(\"CrystalReports12.WebReportSource.1\")\r\t\twebSource0.ReportSource = webBroker\r\t\tDim docurl, qpos\r\t\tdocurl = Document.URL\r\t\tqpos = InStr(docurl, \"?\")\r\t\tif qpos > 0 then\r\t\t\tdocurl = Left(docurl, qpos-1)\r\t\tend if\r\t\twebSource0.URL = docurl + {1} + \"&wid={3}\"\r\t\twebSource0.PromptOnRefresh = {2}\r\t\twebSource0.AddParameter \"proxypath\", docurl\r\t\t{4}\r\t\tCRViewer.ReportSource = webSource0\r\t\tCRViewer.DownloadResourceCab \"{5}\"\r\tend if\r\tCRViewer.ViewReport\rEnd Sub\r\n\r-->\r</SCRIPT>\n\r<div>\r<!-- This empty div prevents IE from showing a bunch of empty space for the controls above. -->\r</div>\r</body>\r</html>\n";

	public ActiveXViewerHandler(HttpServletRequest request, HttpServletResponse response, ServletContext context)
	{
		super(request, response, context);
	}

	/**
	 * Synchronized because it writes static fields shared by all handlers. An absent or empty
	 * parameter leaves the previous value in place, so "12,0,0,0" stays unless it is configured.
	 */
	public static synchronized void loadVersions(ServletContext context)
	{
		String tempDCAXVerStr = context.getInitParameter("viewrpt.actxViewerVersion"); //$NON-NLS-1$

		if (tempDCAXVerStr != null && tempDCAXVerStr.length() > 0)
			activeXVersion = tempDCAXVerStr;

		String paraDialogVer = context.getInitParameter("viewrpt.parameterDialogVersion"); //$NON-NLS-1$
		if (paraDialogVer != null && paraDialogVer.length() > 0)
			parameterDialogVersion = paraDialogVer;
	}

	/** the first request of a viewer window: the page that starts the ActiveX viewer */
	HttpResponse handleExportRequest() throws IOException, ErrorResponseException, ReportSDKExceptionBase
	{
		return createViewerPage();
	}

	/** the answers posted from a prompt page */
	HttpResponse handlePromptRequest() throws ReportSDKExceptionBase, ErrorResponseException
	{
		return processPromptFeedback();
	}

	/** a missing or bad parameter value: prompt through the prompting engine */
	HttpResponse recoverFromReportError() throws ReportSDKException, ReportSDKExceptionBase, ErrorResponseException
	{
		// Yields null when the report source is not a prompt engine or no prompt stream was
		// produced.
		return createEmfResponse();
	}

	/** refresh: the report is refreshed and the viewer gets its token back */
	HttpResponse refreshReport() throws ReportSDKExceptionBase
	{
		return createTokenResponse();
	}

	protected boolean clientSupportsCaching()
	{
		return true;
	}

	protected HttpResponse createEmfResponse() throws ReportSDKException, ReportSDKExceptionBase, ErrorResponseException
	{
		// Without a prompt engine there is nothing to render, so no response is built.
		if (!(reportSource instanceof IPromptEngine))
			return null;
		try
		{
			// Only an InputStream result (a rendered prompt page) becomes a response; resolved
			// Fields or null fall through to the final return of null.
			Object value = renderPromptResult(startPrompting());
			if (value instanceof InputStream)
			{
				HttpResponse response = new HttpResponse();
				response.setContentType("application/x-emf"); //$NON-NLS-1$
				response.setStream((InputStream) value);
				return response;
			}
		}
		catch (PromptingException e)
		{
			// Prompting failures are passed to ErrorResponseException.raise with code 64 and the
			// exception's localized message.
			ErrorResponseException.raise(64, e.getLocalizedMessage());
		}
		return null;
	}

	private IPromptingResult startPrompting() throws PromptingException, ReportSDKException
	{
		if (ReportSourceBridge.getLogger().isDebugEnabled())
		{
			ReportSourceBridge.getLogger().debug("start dcp Prompting...");//$NON-NLS-1$
		}

		// The prompting request is built from the current stateInfo, so already-stored parameter
		// values and logons shape what the engine is asked for.
		IPromptingRequestInfo reqInfo = FieldUtils.createPromptingRequestInfo(stateInfo);
		PropertyBag bag = this.reportSource.getParamPromptingInfo(reqInfo);

		// DCP enabled
		Object unitsObj = bag.get("Units");
		Object infoObj = bag.get("InfoProvider");

		// Both bag entries must have the expected types; otherwise the engine is not started and
		// null is returned, which renderPromptResult treats as an invalid result.
		if (unitsObj instanceof IPromptingUnits && infoObj instanceof IPromptingInfoProvider)
		{
			IPromptingUnits units = (IPromptingUnits) unitsObj;
			IPromptingInfoProvider infoProvider = (IPromptingInfoProvider) infoObj;
			// Clears fields collected in an earlier round, so getPromptFields cannot return stale
			// values while a new prompt is in progress.
			promptFields = null;

			IPromptingOption promptingOption = this.createPromptOption(requestParams);

			return ((IPromptEngine) this.reportSource).startPrompting(units, infoProvider, promptingOption);
		}
		else
		{
			if (ReportSourceBridge.getLogger().isDebugEnabled())
				ReportSourceBridge.getLogger().debug("promptEngine is not Initialized.");//$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Handles the result of an IPromptEngine call. A rendered prompt page is turned into a prompt stream,
	 * resolved prompts are turned into the resulting parameter fields.
	 * 
	 * @param result
	 *            The prompting result generated by the IPromptEngine
	 * @return the prompt stream, the resolved parameter fields, or null
	 * @throws ReportSDKExceptionBase
	 */
	Object renderPromptResult(IPromptingResult result) throws ReportSDKExceptionBase
	{
		if (ReportSourceBridge.getLogger().isDebugEnabled())
		{
			ReportSourceBridge.getLogger().debug("process dcp Prompting...");//$NON-NLS-1$
		}

		if (result == null)
		{
			if (ReportSourceBridge.getLogger().isDebugEnabled())
				ReportSourceBridge.getLogger().debug("dcp invalid promptResult.");//$NON-NLS-1$			
			return null;
		}

		if (!(reportSource instanceof IPromptEngine))
		{
			if (ReportSourceBridge.getLogger().isDebugEnabled())
				ReportSourceBridge.getLogger().debug("dcp invalid reportsource.");//$NON-NLS-1$
			return null;
		}

		// get prompting status
		int status = result.getStatus();
		// Status 1: a prompt page was rendered.
		if (status == 1)
		{
			// Get the RenderResult from the IPromptingResult.
			IPromptingRenderResult renderResult = result.getRenderResult();
			// If the result is an HTML result.
			if (renderResult instanceof IPromptingHTMLRenderResult)
			{
				if (ReportSourceBridge.getLogger().isDebugEnabled())
				{
					ReportSourceBridge.getLogger().debug("dcp need prompt.");
				}
				// Write the HTML to the page.
				String htmlString = ((IPromptingHTMLRenderResult) renderResult).getHTML();

				// The format code is 1 when promptBy is "XML", compared without case, and 0
				// otherwise; it is passed to PromptStreamBuilder together with the APS token and
				// the prompting resource URL.
				int renderFormatCode = 0;
				if (requestParams.getPromptBy().equalsIgnoreCase("XML"))
					renderFormatCode = 1;

				String resourceUrl = buildResourceUrl(requestParams);
				return PromptStreamBuilder.buildStringStream(htmlString, renderFormatCode, requestParams.getApsToken(), resourceUrl);
			}
			else
			{
				if (ReportSourceBridge.getLogger().isDebugEnabled())
					ReportSourceBridge.getLogger().debug("dcp invalid renderResult.");//$NON-NLS-1$
				return null;
			}
		}
		// Status 0: the prompts were resolved.
		else if (status == 0)
		{
			IPromptingResolveUnits resolveUnits = result.getResolveUnits();

			// The resolve step uses a fresh request info built from the current stateInfo,
			// matching the one used when prompting started.
			IPromptingRequestInfo reqInfo = FieldUtils.createPromptingRequestInfo(stateInfo);
			PropertyBag bag = this.reportSource.resolveParamPromptingResult(reqInfo, resolveUnits);

			if (ReportSourceBridge.getLogger().isDebugEnabled())
				ReportSourceBridge.getLogger().debug("dcp resolved.");//$NON-NLS-1$
			// The cast assumes the bag stores the resolved parameters as Fields under
			// "Parameters"; a value of another type would raise ClassCastException.
			return (Fields) bag.get("Parameters");
		}
		// Wrong value for status.
		else
		{
			return null;
		}
	}

	private IPromptingOption createPromptOption(RequestParams params)
	{
		PromptingOption promptingOption = new PromptingOption();

		// ---- How does the IPromptEngine show the prompt page to the user?
		PromptingHTMLRenderOption htmlOption = new PromptingHTMLRenderOption();

		// The form id and the three ids name the HTML elements that the posted prompt form
		// carries, and processPromptFeedback reads them back by these names.
		htmlOption.setFormID(formId);
		// Do not accidentally set all promptId's to the same value!
		htmlOption.setContextHandleID(handleIdKey);
		htmlOption.setValueID(valueIdKey);
		htmlOption.setContextID(contextIdKey);

		// setup locale & PreferredViewingLocale
		htmlOption.setLocaleID(new LocaleID(reportSource.getProductLocale()));
		htmlOption.setPVL(new LocaleID(reportSource.getPreferredViewingLocale()));
		// setup resource url
		htmlOption.setResourceURL(buildResourceUrl(params));
		// Asks the renderer to emit the form tag itself.
		htmlOption.setWriteFormTag(true);

		promptingOption.setRenderOption(htmlOption);
		return promptingOption;
	}

	private String buildResourceUrl(RequestParams params)
	{
		// Plain concatenation with no separators, so each part must carry its own slashes; for
		// example, a proxy path of "/app/" and a viewer path of "viewer/" give
		// "/app/viewer/prompting".
		StringBuffer sbResourceURL = new StringBuffer(params.getProxyPath());

		sbResourceURL.append(ReportSourceBridge.getViewerPath());
		sbResourceURL.append("prompting"); //$NON-NLS-1$
		return sbResourceURL.toString();
	}

	private void loadResourceCabVersion(String localeStr)
	{
		StringBuffer sbResourceVer = new StringBuffer();
		sbResourceVer.append("/WEB-INF/resourcecabs/"); //$NON-NLS-1$
		sbResourceVer.append("ActiveXViewer_resver_"); //$NON-NLS-1$ 

		// The locale string is lowercased, so "en_US" reads
		// /WEB-INF/resourcecabs/ActiveXViewer_resver_en_us.txt.
		String fileName = new StringBuffer(localeStr.toLowerCase()).append(".txt").toString(); //$NON-NLS-1$
		sbResourceVer.append(fileName);

		String resourcecab = sbResourceVer.toString();
		InputStream inStream = servletContext.getResourceAsStream(resourcecab);
		InputStreamReader inSR = null;
		BufferedReader bufReader = null;

		// A missing file leaves resourceCabName unchanged.
		if (inStream != null)
		{
			inSR = new InputStreamReader(inStream);
			bufReader = new BufferedReader(inSR);

			try
			{
				// Only the first line of the file is used.
				resourceCabName = bufReader.readLine();
			}
			catch (IOException e)
			{
				handleError(e);
			}
			finally
			{
				try
				{
					// Closing the reader also closes the underlying stream; a failure while
					// closing is ignored.
					bufReader.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	protected HttpResponse processPromptFeedback() throws ReportSDKExceptionBase, ErrorResponseException
	{
		if (reportSource == null || !(reportSource instanceof IPromptEngine))
		{
			return null;
		}

		IPromptEngine promptEngine = (IPromptEngine) reportSource;

		PromptingHTMLFeedback promptFeedback = new PromptingHTMLFeedback();
		// The prompt form arrives as one query string in the "prompt-html" request parameter and
		// is split into a map, from which the three renderer ids are read.
		HashMap feedBackFields = ReportSourceBridge.parseQueryString(request.getParameter("prompt-html"), true);
		String revals = RequestUtil.getValue(feedBackFields, valueIdKey);
		String rehandle = RequestUtil.getValue(feedBackFields, handleIdKey);
		String recontext = RequestUtil.getValue(feedBackFields, contextIdKey);

		promptFeedback.setValues(revals);
		promptFeedback.setContextHandle(rehandle);
		promptFeedback.setContext(recontext);

		// Prompt using the PromptEngine.
		IPromptingResult result = null;
		Object feedbackResult = null;

		try
		{
			// Processing the feedback may give another prompt page (more prompting) or resolved
			// values, and renderPromptResult tells these apart by status.
			result = promptEngine.processPrompting(promptFeedback);
			feedbackResult = this.renderPromptResult(result);
		}
		catch (PromptingException e)
		{
			ErrorResponseException.raise(64, e.getLocalizedMessage());
		}

		// nothing to return
		if (feedbackResult == null)
		{
			return null;
		}

		// need more prompting
		if (feedbackResult instanceof InputStream)
		{
			HttpResponse response = new HttpResponse();
			response.setContentType("application/x-emf"); //$NON-NLS-1$
			response.setStream((InputStream) feedbackResult);
			return response;
		}

		// Order matters here: applyPromptValues must fill promptFields before they are added to
		// stateInfo, and the state is saved only after that.
		if (feedbackResult instanceof Fields)
		{
			// apply values
			applyPromptValues((Fields) feedbackResult);

			addParameterFields(this.stateInfo, promptFields);
			saveStateInfo(this.stateInfo);

			// A successful resolve returns no body; the new parameter values live only in the
			// saved state.
			return null;
		}
		return null;
	}

	void applyPromptValues(Fields paramFields) throws ReportSDKExceptionBase
	{
		// Null or empty input returns early and leaves promptFields and the flag untouched.
		if (paramFields == null || paramFields.size() == 0)
			return;

		// Starts from an empty state holding only the current database logons, with parameter
		// fields set to null, so the report source is asked for its prompt parameters without any
		// stored values.
		ReportStateInfo stateInfo = new ReportStateInfo();
		// set null
		stateInfo.setParameterFields(null);
		stateInfo.setDatabaseLogOnInfos(this.stateInfo.getDatabaseLogOnInfos());

		IPromptingRequestInfo reqInfo = FieldUtils.createPromptingRequestInfo(stateInfo);
		Fields promptParameterFields = this.reportSource.getPromptParameterFields(reqInfo);

		if (promptFields == null)
			promptFields = new Fields();
		else
			promptFields.clear();

		// Set when any prompt parameter's name starts with "Group #"; it enables the insertion of
		// unmatched boolean fields further down.
		boolean isGroupPara = false;
		int intSize = promptParameterFields.size();

		for (int i = 0; i < intSize; i++)
		{
			IField field = promptParameterFields.getField(i);

			if (!(field instanceof IParameterField))
				continue;

			IParameterField parameterField = (IParameterField) field;

			if (parameterField.getName().startsWith("Group #"))
			{
				isGroupPara = true;
				break;
			}
		}

		intSize = paramFields.size();
		for (int i = 0; i < intSize; i++)
		{
			IField field = paramFields.getField(i);

			if (!(field instanceof IParameterField))
				continue;

			IParameterField parameterField = (IParameterField) field;

			// Inner search for the report's field with the same name and the same report name,
			// where two null report names also count as a match.
			int j = 0;
			int intSize_np = promptParameterFields.size();

			for (j = 0; j < intSize_np; j++)
			{
				IField field_np = promptParameterFields.getField(j);

				if (!(field_np instanceof IParameterField))
					continue;

				IParameterField parameterField_np = (IParameterField) field_np;

				if ((parameterField_np.getName()).equals(parameterField.getName()))
				{
					if ((parameterField_np.getReportName() == null && parameterField.getReportName() == null)
							|| (parameterField_np.getReportName() != null && parameterField_np.getReportName().equals(parameterField.getReportName())))
					{
						// The answered values are copied onto the report's own field object, and
						// that object is what is collected.
						parameterField_np.setCurrentValues(parameterField.getCurrentValues());
						promptFields.add(parameterField_np);
						break;
					}
				}
				else
				// automatically insert skipped group parameterField
				{
					// Runs only when the last report field does not match by name. For example,
					// with three report fields and an answered boolean field matching none of
					// them, at j == 2 the answered field itself is added, provided some "Group #"
					// parameter exists.
					if (j == intSize_np - 1 && parameterField.getType() == FieldValueType.booleanField && isGroupPara)
					{
						promptFields.add(parameterField);
					}
				}
			}
		}

		hasPromptFields = true;
	}

	Fields getPromptFields()
	{
		if (hasPromptFields)
		{
			return promptFields;
		}

		return null;
	}

	void setHasPromptFields(boolean value)
	{
		this.hasPromptFields = value;
	}

	protected HttpResponse createTokenResponse() throws ReportSDKExceptionBase
	{
		// Stored parameter values are cleared before refreshing, so the refresh does not reuse
		// earlier answers.
		clearParameterValues();
		reportSource.refresh();

		String token = requestParams.getApsToken();
		NameValuePair nameValuePair = new NameValuePair("apstoken", token);
		ArrayList list = new ArrayList();
		list.add(nameValuePair);
		HttpResponse response = new HttpResponse();
		// The stream is built with status 0, an empty string, and a single "apstoken" pair echoing
		// the request's token; no content type is set.
		response.setStream(PromptStreamBuilder.buildPromptsWithData(0, "", list));
		return response;
	}

	HttpResponse createViewerPage() throws IOException, ErrorResponseException, ReportSDKExceptionBase
	{
		if (ReportSourceBridge.getLogger().isDebugEnabled())
		{
			ReportSourceBridge.getLogger().debug("Initialize activeX viewer.");
			ReportSourceBridge.getLogger().debug("=====================================");
			// Only in debug mode: every request header is logged by name and value.
			for (Enumeration he = request.getHeaderNames(); he.hasMoreElements();)
			{
				String headerName = (String) he.nextElement();
				ReportSourceBridge.getLogger().debug(headerName + " = " + request.getHeader(headerName));
			}
			ReportSourceBridge.getLogger().debug("-------------------------------------");
		}

		StringBuffer addParamScript = new StringBuffer();
		HashMap queryParms = requestParams.getParams();
		String sf = RequestUtil.getValue(queryParms, "sf");
		String gf = RequestUtil.getValue(queryParms, "gf");
		boolean promptOnRefresh = requestParams.isPromptOnRefresh();

		String resourceUrl = buildQueryString(requestParams);
		String reportName = requestParams.getReportKey();

		// Only special parameters are turned into AddParameter script lines; those that are not
		// prompt, user or password parameters leave parm null and are skipped.
		for (Iterator i = queryParms.keySet().iterator(); i.hasNext();)
		{
			String name = (String) i.next();
			if (name == null)
			{
				continue;
			}

			if (!RequestParams.isSpecialParam(name))
			{
				continue;
			}

			String value = RequestUtil.getValue(queryParms, name);
			ScriptStringEscaper parm = null;

			if (RequestParams.isPromptParam(name))
			{
				parm = new PlainParameter(name, value);
			}
			else if (RequestParams.isUserParam(name))
			{
				// User and password parameters each become a LogonSpec with the other half left
				// null.
				parm = new LogonSpec(name, value, null);
			}
			else if (RequestParams.isPasswordParam(name))
			{
				parm = new LogonSpec(name, null, value);
			}

			if (parm instanceof LogonSpec)
			{
				// Logon values are encrypted with the request's key pair when one exists;
				// otherwise they are written as they are.
				KeyPair pair = requestParams.getKeyPair();
				if (pair != null)
				{
					((LogonSpec) parm).encrypt(pair);
				}
			}

			if (parm != null)
			{
				addParamScript.append(parm.toAddParameterScript());
			}
		}

		if (sf != null)
		{
			// sf and gf are encoded with ParameterValueConverter and then escaped as script string
			// literals. Each line ends with a newline and two tabs, so the next AddParameter line
			// keeps the indentation inside Page_Initialize.
			sf = ParameterValueConverter.encodeValue(sf);
			addParamScript.append((new StringBuffer("webSource0.AddParameter \"sf\", ")).append(ScriptStringEscaper.toScriptStringLiteral(sf)).append("\n\t\t").toString());
		}

		if (gf != null)
		{
			gf = ParameterValueConverter.encodeValue(gf);
			addParamScript.append((new StringBuffer("webSource0.AddParameter \"gf\", ")).append(ScriptStringEscaper.toScriptStringLiteral(gf)).append("\n\t\t").toString());
		}

		Locale uiLocale = requestParams.getLocale();
		Locale preferredViewingLocale = this.reportSource.getPreferredViewingLocale();
		// The UI locale is resolved to a supported one before the cab file is looked up. That
		// lookup must run before bodyScript is built, because resourceCabName fills placeholder
		// {5}.
		uiLocale = resolveLocale(uiLocale);
		loadResourceCabVersion(uiLocale.toString());

		// windowId is passed as argument {0}, which this head pattern does not reference.
		String headHtml = MessageFormat.format(HEAD_TEMPLATE, new Object[] { windowId, request.getContextPath(),
				ReportSourceBridge.getViewerPath() });

		// Each viewer option is rendered as "1" or "0" so the script receives plain flag strings.
		String viewerScript = MessageFormat.format(VIEWER_SCRIPT_TEMPLATE, new Object[] { activeXVersion, toLocaleId(uiLocale), toLocaleId(preferredViewingLocale),
				ViewerOptions.isDrilldown() ? "1" : "0", ViewerOptions.isShowExport() ? "1" : "0", ViewerOptions.isShowGroupTree() ? "1" : "0",
				ViewerOptions.isGenerateGroupTree() ? "1" : "0", ViewerOptions.isShowLogo() ? "1" : "0", ViewerOptions.isShowPrint() ? "1" : "0",
				ViewerOptions.isShowRefresh() ? "1" : "0", ViewerOptions.isShowSearch() ? "1" : "0", ViewerOptions.isShowZoom() ? "1" : "0",
				ViewerOptions.isShowSearchExpt() ? "1" : "0", ViewerOptions.isShowSelectExpt() ? "1" : "0", parameterDialogVersion });

		// A null report name or resource URL becomes an empty script literal rather than the text
		// null.
		String bodyScript = MessageFormat.format(BODY_TEMPLATE,
				new Object[] { ScriptStringEscaper.toScriptStringLiteral(reportName == null ? "" : reportName),
						ScriptStringEscaper.toScriptStringLiteral(resourceUrl == null ? "" : resourceUrl), promptOnRefresh ? "true" : "false", windowId,
						addParamScript.toString(), resourceCabName });

		String page = MessageFormat.format(PAGE_FORMAT, new Object[] { headHtml, HEAD_SCRIPT_TEMPLATE, viewerScript, bodyScript });

		HttpResponse response = new HttpResponse();
		response.setContentType("text/html");
		response.appendBody(page);
		return response;
	}

	private String toLocaleId(Locale locale)
	{
		LocaleID lid = new LocaleID(locale);
		// The viewer script receives locales as the numeric value of their LocaleID, rendered as a
		// string.
		return String.valueOf(lid.value());
	}

	Locale resolveLocale(Locale clientLocale)
	{
		// Uses the locale of the resource bundle RSBridgeResourceManager picks for the client,
		// falling back to English when that locale or its language is missing or empty.
		Locale targetLocale = RSBridgeResourceManager.getResource(clientLocale).getLocale();
		if (targetLocale == null || targetLocale.getLanguage() == null || targetLocale.getLanguage().length() == 0)
			targetLocale = Locale.ENGLISH;
		return targetLocale;
	}

	protected void onContentType(String contentType)
	{
		String userAgent = request.getHeader("user-agent");

		// The check lowercases the user-agent, so any header containing "MSIE" in any case gets
		// Cache-Control set to public; other clients get no header here.
		if (userAgent != null && userAgent.toLowerCase().indexOf("msie") > -1)
		{
			response.setHeader("Cache-Control", "public");
		}
	}
}
