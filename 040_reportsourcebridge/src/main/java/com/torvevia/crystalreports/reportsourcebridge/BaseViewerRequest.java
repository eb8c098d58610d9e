package com.torvevia.crystalreports.reportsourcebridge;

import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.lib.ReportSDKLogonException;
import com.dranetor.sdk.occa.report.lib.ReportSDKParameterFieldException;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerException;
import com.dranetor.sdk.occa.report.reportsource.DrillDownRequestContext;
import com.dranetor.sdk.occa.report.reportsource.FindGroupRequestContext;
import com.dranetor.sdk.occa.report.reportsource.FindTextRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID;
import com.dranetor.sdk.occa.report.reportsource.PageRequestContext;
import com.dranetor.sdk.occa.report.reportsource.RequestContext;
import com.dranetor.sdk.occa.report.reportsource.SearchMode;
import com.dranetor.sdk.occa.report.reportsource.TotallerRequestContext;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Base class for requests from the Viewers.
 */
abstract class BaseViewerRequest extends ReportViewerBase {
    
    /**
     * Rebuilt by dispatchCommand on every call before any handler runs. The handlers read this
     * field rather than building their own context, so it is null until the first dispatch.
     */
    RequestContext reportContext = null;

    /****************************************************
     * Class constructor.
     * 
     * @param request
     * @param response
     * @param context
     */
    public BaseViewerRequest( HttpServletRequest request,
			    HttpServletResponse response,
			    ServletContext context) {
        super(request, response, context);
    }    
    
    /****************************************************
     * Prepare a request to be sent to the ReportSource for processing.  
     * 
     * @throws ReportSDKExceptionBase
     * @throws IOException
     * @throws ErrorResponseException
     */
    protected void prepareReport() 
                        throws IOException,
                        ErrorResponseException,
                        ReportSDKExceptionBase {
        
        HttpResponse rsp;
        updateStateInfo();
        rsp = null;

        
        // Preprocess some viewer requests and send them on.
        if (RequestParams.isInit(request) && !RequestParams.isExport(request)){
            rsp = this.handleExportRequest();       
        } else {
            rsp = handleViewerRequest2();        
        }

        // rsp can be null here, for example when dispatchCommand does not recognize the command.
        writeResponse(rsp);
    }



	/*******************************************************
	 * Send a request to ReportSource to bring up the report
	 *
	 * @return The HttpResponse (if any) for the response object.
	 * @throws IOException
	 * @throws ReportSDKServerException
	 * @throws ReportSDKException 
	 */
	private HttpResponse handleViewerRequest2() 
				throws IOException, 
				ErrorResponseException,
				ReportSDKExceptionBase,
				ReportSDKException {

        // A prompt request is answered by handlePromptRequest first. The command is dispatched
        // only when that gives no response or a response without a body. Exceptions from the
        // dispatch are mapped to a recovery response below or rethrown.
        HttpResponse rsp;
        if ( ReportSourceBridge.getLogger().isDebugEnabled() ) {
            ReportSourceBridge.getLogger().debug("Enter handleViewerRequest()");
        }
        rsp = null;

        // Is this a request for a prompt?
        if (RequestUtil.isPromptRequest(request)) {
            rsp = handlePromptRequest();
        }

        // Without a prompt response body, proceed with the original request.
        if (rsp == null || rsp.getStream() == null) {
            try {
                // Handle user request.
                rsp = dispatchCommand();
            } catch (ReportSDKLogonException except) {
                // The logon failed.  Prompt for logon.
                rsp = promptForLogon();
            } catch (ReportSDKServerException e) {
                // Only the listed error codes are recovered from; any other code propagates
                // unchanged to the caller.
                switch (e.errorCode()) {
                  
                // These two codes, like a parameter field exception, are answered by
                // recoverFromReportError.
                case -2147217394:
                case -2147217382:
                    rsp = recoverFromReportError();
                    break;
                    
                case -2147217380:
                    // Report session closed.
                    if ( ReportSourceBridge.getLogger().isInfoEnabled() ) {
                        ReportSourceBridge.getLogger().info("handleViewerRequest(): Got ReportClosed error");
                    }
                    // Only a client that supports caching gets the restart EMF; otherwise the
                    // original exception propagates.
                    if( clientSupportsCaching() ) {
                        rsp = handleReportClosed();
                    } else {
                        throw e;
                    }
                    break;
                    
                default:
                    // Something else went wrong.  Propagate the error.
                    throw e;
                    
                }
            } catch (ReportSDKParameterFieldException e) {
                rsp = recoverFromReportError();
            }
        }
        return rsp;
	}

	/**
     * Decodes viewer command and builds the request context for ReportSource calls.
	 * @return the response, or null for an unknown command
	 */
	private HttpResponse dispatchCommand() 
			throws IOException, ReportSDKExceptionBase, ErrorResponseException {
        // Command names match case-insensitively, so "GET_PG" selects handleGetPage. Both
        // "chrt_dd" and "map_dd" go to handleDrillDown. An unrecognized command returns null after
        // reportContext has already been rebuilt.
        String command = requestParams.getCmd();

        // These are common to all commands so set them once.
        reportContext = createRequestContext();
        
		if (command.compareToIgnoreCase("get_pg") == 0) {
            // Get requested page number for the Report Source.
            return handleGetPage();
            
		} else if (command.compareToIgnoreCase("get_ttl") == 0) {
            // Get totaller for the Report Source.
		    return handleGetTotaller();
            
        } else if (command.compareToIgnoreCase("nav") == 0) {
            // Find and display a group of the report.
            return handleFindGroup();
            
        } else if (command.compareToIgnoreCase("chrt_dd") == 0) {
            // Drill down on a chart.
            return handleDrillDown();
            
        } else if (command.compareToIgnoreCase("get_lpg") == 0) {
            // Find out how many pages there are.
            return handleGetLastPage();

		} else if (command.compareToIgnoreCase("rfsh") == 0) {
            // Refresh the report.
            if ( ReportSourceBridge.getLogger().isDebugEnabled() ) {
                ReportSourceBridge.getLogger().debug("call reportSource.refresh");
            }
            return refreshReport();

		} else if (command.compareToIgnoreCase("map_dd") == 0) {
            // Drill through map data.
            return handleDrillDown();

        } else if (command.compareToIgnoreCase("export") == 0) {
            return exportReport(reportContext);
		} else if (command.compareToIgnoreCase("srch") == 0) {
            // Find text on a report page.
            return handleFindText();
         
		} else if (command.compareToIgnoreCase("get_res") == 0) {
            // Fetch a resource.
            return getResourceCab();
            
		} else if (command.compareToIgnoreCase("get_exportinfo") == 0) {
            // Get export format list.
            return getExportInfo(reportContext);
            
        }
        return null;
	}

    static String detectBrowser(HttpServletRequest request) {
        String browser;
        // The checks run in order, so a user agent containing both "msie" and "safari" maps to
        // "msie". Lowercasing makes the match case-insensitive. A missing user-agent header is
        // treated as empty and yields "netscape", as does any other agent.
        String userAgent = request.getHeader("user-agent");
        String brCode = (userAgent != null) ? userAgent.toLowerCase() : "";  // To do the search
        if (brCode.indexOf("msie") >= 0) {
            browser = "msie";
        } else if (brCode.indexOf("safari") >= 0) {
            browser = "safari";
        } else {
            browser = "netscape";
        }
        return browser;
    }

    /****************************************************
     * Build a query string based on the given request parms.
     * @param parms
     */
    protected String buildQueryString(RequestParams parms) {
        StringBuffer query = new StringBuffer();
        query.append("?");
        if (parms.getReportId() != null) {
            query.append("id");
        } else {
            query.append("rptsrc");
        }
        query.append("=");
        query.append(parms.getReportId() != null ? parms.getReportId() : parms.getReportSource());
        return query.toString();
    }

	/**********************************************************************
	 * prompt for logon
	 * 
	 * @throws ReportSDKExceptionBase
     * @throws ErrorResponseException
	 */
	protected HttpResponse promptForLogon() throws ReportSDKExceptionBase, ErrorResponseException {

        if ( ReportSourceBridge.getLogger().isDebugEnabled() ) {
            ReportSourceBridge.getLogger().debug("prompt for database logon.");
        }

        String tblInfo;
        ConnectionInfos dbInfo;
        HttpResponse rsp;
        PublicKey key;
        KeyPair keyPair;
        
        // Always returns a response. Its body is set only when some connection lacks a password,
        // so when every password is present the response carries no body.
        tblInfo = requestParams.getSubreportName();
        dbInfo = ConnectionInfoCollector.promptLogOnInfos( reportSource, tblInfo, stateInfo);
        
        rsp = new HttpResponse();

        keyPair = SessionKeys.getKeyPair(request);
        // Without a key pair in the session, a null public key is passed to the stream builder.
        key = ((keyPair != null) ? keyPair.getPublic() : null);

        // Only send back a stream if a password is missing.
        if (ConnectionInfoCollector.hasMissingPassword(dbInfo)) {
            rsp.setStream(PromptStreamBuilder.buildConnectionStream(
                    dbInfo, 
                    requestParams.getApsToken(), 
                    requestParams.getLocale(), 
                    key));
        }
        
        return rsp;
	}

	/************************************************
	 * This method is called when a ReportClosed exception occurs. It
	 * sends an EMF back to the client with an error code telling the client
	 * to restart the report.
	 * 
	 * @return
	 * @throws ReportSDKExceptionBase
     * @throws ErrorResponseException
	 */
	protected HttpResponse handleReportClosed() throws ReportSDKExceptionBase, ErrorResponseException {
		// Build an EMF with error id and restart code.
        InputStream s;
        HttpResponse rsp;
  
		if ( ReportSourceBridge.getLogger().isDebugEnabled() ) {
			ReportSourceBridge.getLogger().debug("handleReportClosedException()");
        }
        // Always answers with an EMF built from code 55 and an empty parameter list; the report
        // source is not consulted.
        rsp = new HttpResponse();
		rsp.setContentType("application/x-emf");
        s = PromptStreamBuilder.buildPromptsWithData(
                    55,
                    "Error 55",
                    new ArrayList());
		rsp.setStream(s);
		return rsp;
	}

	/**********************************************************************
     * If this is a normal viewer request, have the base behave normally.
     * Otherwise generate an apstoken parameter with an empty value so that
     * the prompter asks the user to authenticate on the CMS.
     */
    protected void showLogon() {
        // Non-viewer requests get an empty apstoken written straight to the response here, instead
        // of going through the base logon handling.
        if (RequestParams.isInit(request)) {
            super.showLogon();
        } else {
            ArrayList parmValues;
            KeyPair keyPair;
            PublicKey key;
            HttpResponse rsp;
    
            parmValues = new ArrayList();
            parmValues.add(new NameValuePair("apstoken", ""));
    
            if ( ReportSourceBridge.getLogger().isDebugEnabled() ) {
                ReportSourceBridge.getLogger().debug("have viewer prompt for cms logon.");
            }
    
            keyPair = SessionKeys.getKeyPair(request);
            key = ((keyPair != null) ? keyPair.getPublic() : null);
    
            // Send down a token with empty value.
            rsp = new HttpResponse();
            rsp.setStream(PromptStreamBuilder.buildAuthStream(requestParams, parmValues, key));
            rsp.setContentType("application/x-emf");
            writeResponse(rsp);
        }
    }

    /**********************************************************************
     * Create a PageRequestContext and then use it to retrieve a specific page.
     *
     * @throws ReportSDKExceptionBase
     */
    protected HttpResponse handleGetPage() 
            throws ReportSDKExceptionBase {
        PageRequestContext pgCtx;
        InputStream s;
        int pgNum;

        // Get the requested page number, then retrieve and send the page as an EPF.
        pgCtx = new PageRequestContext(reportContext);
        // The page value must be a decimal integer; otherwise Integer.parseInt throws
        // NumberFormatException before the report source is called.
        HashMap parms = requestParams.getParams();

        String strPageNum = RequestUtil.getParameter(parms, "page");
        pgNum = Integer.parseInt(strPageNum);
        pgCtx.setPageNumber(pgNum);
        // Both incomplete-page flags default to false when their parameter is absent.
        boolean value = false;
        if (parms.containsKey("incomplete_page")) {
            value = RequestUtil.getBooleanParameter(parms, "incomplete_page");
        }
        pgCtx.setAllowIncompletePage(value);

        // Reset so that the first flag's value cannot carry over into the second.
        value = false;
        if (parms.containsKey("incomplete_page_count")) {
            value = RequestUtil.getBooleanParameter(parms, "incomplete_page_count");
        }
        pgCtx.setAllowIncompletePageCount(value);
        
        if ( ReportSourceBridge.getLogger().isDebugEnabled() ) {
            ReportSourceBridge.getLogger().debug("call reportsource.getPage for page " + pgNum);
        }
		// Get the requested page and send the response to the client.
		s = reportSource.getPage(pgCtx);
		if ( ReportSourceBridge.getLogger().isDebugEnabled() ) {
			ReportSourceBridge.getLogger().debug("getPage returned.");
        }
        HttpResponse rsp = new HttpResponse();
		rsp.setContentType("application/x-epf");
		rsp.setStream(s);
		return rsp;
	}

    /****************************************************
     * Create a TotallerRequestContext and then use it to fetch a totaller for 
     * a group.  Use the Group Path string from the request parms.
     * @throws ReportSDKExceptionBase
     */
    private HttpResponse handleGetTotaller()
                                throws ReportSDKExceptionBase, IOException {
        InputStream s;
        HttpResponse rsp;
        String ttlInfo;

        TotallerRequestContext ttlReqCtx = new TotallerRequestContext(reportContext);
        ttlInfo = RequestUtil.getParameter(requestParams.getParams(), "ttl_info");
        
        // A missing ttl_info becomes an empty group path string.
        if (ttlInfo == null) {
            ttlInfo = "";
        }
        
        GroupPath gp = new GroupPath();
        gp.fromString(ttlInfo);
        ttlReqCtx.setRootGroupPath(gp);
        if ( ReportSourceBridge.getLogger().isDebugEnabled() ) {
            ReportSourceBridge.getLogger().debug("call reportsource.getTotaller for GroupPath " + gp);
        }
		s = reportSource.getTotaller(ttlReqCtx);
		if ( ReportSourceBridge.getLogger().isDebugEnabled() ) {
			ReportSourceBridge.getLogger().debug("getTotaller returned.");
        }
        rsp = new HttpResponse();
		rsp.setContentType("application/x-etf");
		rsp.setStream(s);
		return rsp;
	}


    /****************************************************
     * Create a FindGroupRequestContext and then use it to find the page of a 
     * group 
     * @return
     * @throws ReportSDKExceptionBase
     * @throws IOException
     */
	private HttpResponse handleFindGroup()
	                        throws ReportSDKExceptionBase, IOException {
        HttpResponse rsp;
        InputStream s;
        int pageNum;
        String groupInfo;
	    
		// The group path comes in the request map as a string.
        groupInfo = RequestUtil.getParameter(requestParams.getParams(), "grp");

        FindGroupRequestContext gpReqCtx = new FindGroupRequestContext(reportContext);
        
        GroupPath gp = new GroupPath();
        gp.fromString(groupInfo);
        gpReqCtx.setGroupPath(gp);
        if ( ReportSourceBridge.getLogger().isDebugEnabled() ) {
            ReportSourceBridge.getLogger().debug("reportSource.findGroup for GroupPath " + gp);
        }
 		pageNum = reportSource.findGroup(gpReqCtx);
		if ( ReportSourceBridge.getLogger().isDebugEnabled() ) {
			ReportSourceBridge.getLogger().debug("findGroup returns page number " + pageNum);
		}
		s = PromptStreamBuilder.buildStreamWithValue(pageNum, requestParams.getApsToken());
        rsp = new HttpResponse();
        rsp.setContentType("application/x-emf");
		rsp.setStream(s);
		return rsp;
	}


    /******************************************************
     * Create a DrillDownRequestContext and then use it to do a drill-down
     * on chart or map data.
     * @return
     * @throws ReportSDKExceptionBase
     * @throws ErrorResponseException
     */
    private HttpResponse handleDrillDown() 
                                throws ReportSDKExceptionBase, 
                                ErrorResponseException, 
                                IOException {
        InputStream s;
        HttpResponse rsp;
        HashMap parms;
        int pgNum;
        PageInfo info;
        ITotallerNodeID inId;
        String strPageNum;
        
        parms = requestParams.getParams();
        strPageNum = RequestUtil.getParameter(parms, "page");
        
        // Both page and coord are required. A missing page or an unparsable coord is reported as
        // error 13, with the Error_invalidFormat message naming the parameter.
        if (strPageNum == null) {
            Object parmStr[] = {"page"};
            String errStr = 
            	RSBridgeResourceManager.getStringWithParams("Error_invalidFormat", 
            												requestParams.getLocale(), 
															parmStr);
            ReportSourceBridge.getLogger().debug(errStr);
            ErrorResponseException.raise(13, errStr);
        }
        
        pgNum = Integer.parseInt(strPageNum);
        
        // Parse the XY parms for their values.
        info = parseCoordinates(RequestUtil.getParameter(parms, "coord"));
        if (info == null) {
            Object parmStr[] = {"coord"};
            String errStr = 
                RSBridgeResourceManager.getStringWithParams("Error_invalidFormat", 
                												requestParams.getLocale(), 
																parmStr);
            ReportSourceBridge.getLogger().debug(errStr);
            ErrorResponseException.raise(13, errStr);
        }
        
        PageRequestContext pgCtx = new PageRequestContext(reportContext);
        pgCtx.setPageNumber(pgNum);
        
        // A drill down adds the X and Y coordinates to the request object.
        DrillDownRequestContext df = new DrillDownRequestContext(pgCtx);
        // The parsed point arrives in a PageInfo: its page index carries the X position and its
        // page count carries the Y position.
        df.setXPosition(info.getPageIndex());
        df.setYPosition(info.getPageCount());
        
        if ( ReportSourceBridge.getLogger().isDebugEnabled() ) {
            ReportSourceBridge.getLogger().debug("call reportSource.drillGraph for page " + pgNum);
        }
        inId = reportSource.drillGraph(df);
        
        if ( ReportSourceBridge.getLogger().isDebugEnabled() ) {
            ReportSourceBridge.getLogger().debug("drillGraph returned.");
        }
        
        // Pass the node id back in an emf for the viewer.
        s = PromptStreamBuilder.buildGroupStream(inId, requestParams.getApsToken());
        
        rsp = new HttpResponse();
        rsp.setContentType("application/x-emf");
        rsp.setStream(s);
        return rsp;
	}

    /**********************************************************************
     * Get the total number of pages in the report.
     *
	 * @return the response carrying the last page number
	 */
    private HttpResponse handleGetLastPage() 
                                    throws ReportSDKExceptionBase, IOException {
        int max;
        InputStream stream;
        HttpResponse rsp;

        // Get the page count and send it back as an EMF.
        if ( ReportSourceBridge.getLogger().isDebugEnabled() ) {
            ReportSourceBridge.getLogger().debug("call reportSource.getLastPageNumber");
        }
 		max = reportSource.getLastPageNumber(reportContext);
		if ( ReportSourceBridge.getLogger().isDebugEnabled() ) {
			ReportSourceBridge.getLogger().debug("getLastPageNumber returns page number "+max);
        }
        stream = PromptStreamBuilder.buildStreamWithValue(max, requestParams.getApsToken());

		rsp = new HttpResponse();
		rsp.setContentType("application/x-emf");
		rsp.setStream(stream);
        return rsp;
	}


    /********************************************************************
     * Create the FindTextRequestContext and then use it to find the next page
     * containing the text string.
     *
     * @return
     * @throws ReportSDKExceptionBase
     * @throws ErrorResponseException
     */
	private HttpResponse handleFindText() 
                                throws ReportSDKExceptionBase, 
                                ErrorResponseException, 
                                IOException {
		String value;
        HttpResponse rsp;
        HashMap parms;
		// Starting at -1 makes a missing page fail the same check as a negative one; "page=0"
		// passes and "page=-2" is rejected.
		int pageNum = -1;
		int newPageNum;
		
		// The start page comes in the request map as a string.
        parms = requestParams.getParams();
        value = RequestUtil.getParameter(parms, "page");
        
        if (value != null) {
            pageNum = Integer.parseInt(value);
        }
        
        // Raise an error if the page number was missing or invalid.
        if (pageNum < 0) {
            Object parmStr[] = {"page"};
            String errStr = 
                RSBridgeResourceManager.getStringWithParams("Error_invalidFormat",
						requestParams.getLocale(), 
						parmStr);
            ErrorResponseException.raise(13, errStr);
        }
		
		// Get the string to be found.
        value = RequestUtil.getParameter(parms, "text");
        
        if (value == null) {
            Object parmStr[] = {"text"};
            String errStr = 
                RSBridgeResourceManager.getStringWithParams("Error_invalidFormat",
						requestParams.getLocale(), 
						parmStr);
            ErrorResponseException.raise(13, errStr);
        }

        PageRequestContext pageCtx = new PageRequestContext(reportContext);
        pageCtx.setPageNumber(pageNum);
        
        FindTextRequestContext findCtx = new FindTextRequestContext(pageCtx);
        findCtx.setText(value);    // new string to be searched for
        // The search always runs forward from the given page. The page number found is sent back
        // in an EMF.
        findCtx.setSearchDirection(SearchMode.forward);
        
		if ( ReportSourceBridge.getLogger().isDebugEnabled() ) {
			ReportSourceBridge.getLogger().debug("call reportSource.findText");
		}
		newPageNum = reportSource.findText(findCtx);
		if ( ReportSourceBridge.getLogger().isDebugEnabled() ) {
			ReportSourceBridge.getLogger().debug("findText returns page number "+newPageNum);
		}
        rsp = new HttpResponse();
		rsp.setStream(PromptStreamBuilder.buildStreamWithValue(newPageNum, requestParams.getApsToken()));
		rsp.setContentType("application/x-emf");
        return rsp;
	}
    
    /********************************************************************
     * Clear all parameter values in the saved state so user re-entry will 
     * be possible with a clean slate.
     */
	protected void clearParameterValues() {
        if ( ReportSourceBridge.getLogger().isDebugEnabled() ) {
            ReportSourceBridge.getLogger().debug("throw away parameter values in session for refresh request");
        }
        Fields fields;

        // State is written back only when there were parameter values to drop. A missing state or
        // an empty field list causes no save.
        if (stateInfo != null 
        && (fields = stateInfo.getParameterFields()) != null 
        && fields.size() > 0) {
        	stateInfo.setParameterFields(null);
            saveStateInfo(stateInfo);
        }
	}

    /**********************************************************************
     * Handle any error that occurred while processing the request.
     * 
     * @param except Throwable thrown by error
     * 
     * <li> - Viewer requests get an error response. </li>
     * <li> - Other requests get an EMF with the error and an apstoken parameter.</li>
     * 
     */
    protected void handleError(Throwable except) {
        HttpResponse rsp;

        // Viewer requests replace this response with createErrorResponse. Other requests get an
        // EMF with code 64, the localized message (null when the throwable has none) and an empty
        // apstoken.
        rsp = new HttpResponse();
        if(RequestParams.isInit(request) ){
            rsp = createErrorResponse(except);
        } else {
            String errMsg;
            ArrayList pValues;

            errMsg = except.getLocalizedMessage();

            pValues = new ArrayList();
            pValues.add(new NameValuePair("apstoken", ""));
            rsp.setStream(PromptStreamBuilder.buildPromptsWithData(64, errMsg, pValues));
            rsp.setContentType("application/x-emf");
        }

        writeResponse(rsp);
    }
    
	/**********************************************************************
     * Handle a viewer request that is not an export request.
	 */
    abstract HttpResponse handleExportRequest() 
                                    throws IOException,
                                    ErrorResponseException,
                                    ReportSDKExceptionBase;

    /***********************************************************************
     * Recover from a report error.
     */
    abstract HttpResponse recoverFromReportError() 
            throws ReportSDKException, ReportSDKExceptionBase , ErrorResponseException;

    /*****************************************************************
     * Handle a request for a parameter prompt.
     */
    abstract HttpResponse handlePromptRequest() 
                                throws ReportSDKExceptionBase, ErrorResponseException;

    /**********************************************************************
     * Handle request to refresh the report.
     */
    abstract HttpResponse refreshReport() 
            throws ReportSDKExceptionBase;


}
