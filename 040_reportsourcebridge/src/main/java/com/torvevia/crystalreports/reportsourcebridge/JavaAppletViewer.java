/*
 * Serves the applet-based report viewer. handleExportRequest answers the first request with an
 * HTML page that loads a viewer script and calls it with the report link, the request's special
 * parameters, locales and toolbar flags. Prompt requests and report errors both go to
 * promptForParameters. It returns a prompt stream whose parameter fields are prefilled from values
 * saved in the HTTP session. refreshReport saves the current parameter values as XML under a key
 * per report and window, clears them, refreshes the source and returns a page. The plugin settings
 * are static and shared by all instances; configure can replace them from servlet init parameters.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.xml.serialization.XMLObjectSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.KeyPair;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.xml.sax.SAXException;

/**
 * java viewer request handler
 */
class JavaAppletViewer extends BaseViewerRequest
{
	private static final boolean disabledFlag = false;
    
	/**
	 * These three static values are shared by every instance; configure may overwrite them, and
	 * buildAppletPage uses them only when the browser is detected as msie.
	 */
	private static String javaPluginPath = "/crystalreportviewers11/JavaPlugin/Win32/jre-1_5_0_11-windows-i586-p.exe";
    private static String javaPluginVersion = "1,5,0,0";
    private static String javaPluginMimeType = "application/x-java-applet;version=1.5";
    
    /** Constructor
     */
    public JavaAppletViewer(HttpServletRequest req, HttpServletResponse resp, ServletContext srvltContext)
    {
        super(req, resp, srvltContext);
    }
    
    /**
     * parse configurable parameters from servlet configuration
     * @param srvltContext
     */
    public static synchronized void configure(ServletContext srvltContext)
    {
    	String sJavaMimeType = srvltContext.getInitParameter("viewrpt.javaPluginMimeType");
    	if ( sJavaMimeType != null && sJavaMimeType.length() > 0 )
    	{
    		javaPluginMimeType = sJavaMimeType;
    	}
    	
    	String sJavaVersion = srvltContext.getInitParameter("viewrpt.javaPluginVersion");
    	if ( sJavaVersion != null && sJavaVersion.length() > 0 )
    	{
    		javaPluginVersion = sJavaVersion;
    	}
    	
    	String sJavaPluginPath = srvltContext.getInitParameter("viewrpt.javaPluginPath");
    	if ( sJavaPluginPath != null && sJavaPluginPath.length() > 0 )
    	{
    		javaPluginPath = sJavaPluginPath;
    	}    	    	
    }
       
    /** cannot cache rendered pages
     */
    protected boolean clientSupportsCaching()
    {
        return false;
    }
    
     
    /** generate session-specific key for caching parameter values
     */
    private String promptSessionKey()
    {
        // Example: report key sales and window id 3 give rsb_previous_prompts_sales_3, so two
        // windows on the same report keep separate saved values.
        String repName = requestParams.getReportKey();
        return "rsb_previous_prompts_" + repName + '_' + windowId;
    }
    
    
    /** If current stateInfo has parameters, first try to find them out in current session. 
     *  if found, prepopulate them with the previous values. 
     * @return HttpResponse with the prompt stream, or null if there is nothing to prompt.
     */
    protected HttpResponse promptForParameters()
    throws ReportSDKException
    ,ReportSDKExceptionBase 
    ,ErrorResponseException
    {
        if ( ReportSourceBridge.getLogger().isDebugEnabled() )
        {
            ReportSourceBridge.getLogger().debug("prompt for parameter value.");
        }
        
        Fields promptFields = FieldUtils.getPromptFields(reportSource, stateInfo, true, true);
        // Fields are normalized before being counted and prefilled.
        FieldUtils.normalizeFields(promptFields);
        
        // fields to be prompted
        int fieldCount = promptFields.size();
    
        if ( fieldCount > 0 )
        {
            // check previous parameter values (for the same report from current session).
            // if previous parameters found, prepopulate current field list with previous parameter values.
            Object prevParamObj = request.getSession().getAttribute(promptSessionKey());
            Fields prevPromptFields = null;
            if ( prevParamObj != null && prevParamObj instanceof String )
            {
                // parse previous Fields list.
                XMLObjectSerializer serializer = new XMLObjectSerializer();
                StringReader reader = new StringReader((String)prevParamObj);
                try {
                    // A parse failure is logged at info level and leaves prevPromptFields null. A
                    // parsed object that is not a Fields list is ignored the same way, so the
                    // prompt appears without previous values.
                    Object prevObj = serializer.load(reader);
                    if ( prevObj instanceof Fields )
                    {
                        prevPromptFields = (Fields)prevObj;
                    }
                }
                catch( SAXException e )
                {
                    ReportSourceBridge.getLogger().info(e.getMessage());                    
                }
                catch( IOException e )
                {
                    ReportSourceBridge.getLogger().info(e.getMessage());                    
                }
            }
            
            if ( prevPromptFields != null && prevPromptFields.size() > 0 )
            {
                // current fields and previous fields are different field objects, but fields with the same names
                // contain the same parameter field information, so current fields are initialized with the
                // values of the matching previous fields.
                for ( int i = 0; i < fieldCount; i++ )
                {
                    IField curField = promptFields.getField(i);
                    if ( curField instanceof IParameterField )
                    {
                        IParameterField curParaField = (IParameterField)curField;
                        int prevFieldIndex = FieldUtils.indexOfParameterField(curParaField, prevPromptFields);
                        if ( prevFieldIndex >= 0 )
                        {
                            curParaField.setCurrentValues(((IParameterField)prevPromptFields.getField(prevFieldIndex)).getCurrentValues());
                        }
                    }                 
                }
            }
            
            // Built only after the prefill, so the stream carries the previous values, together
            // with the request's token and locale.
            InputStream promptStream = PromptStreamBuilder.buildFieldStream(promptFields, requestParams.getApsToken(), requestParams.getLocale());
            
            HttpResponse response = new HttpResponse();
            response.setContentType("application/x-emf");
            response.setStream(promptStream);
            
            return response;
        }
        
        return null;
    }
    
    
    /** save current parameter values
     */
    private void saveParameterValues()
    {
        // Nothing is saved when there is no state or no parameter field, and any value saved
        // earlier in the session stays as it was.
        if ( stateInfo != null )
        {
            // get parameter definition fields
            Fields curPromptFields = stateInfo.getParameterFields();
            if ( curPromptFields != null && curPromptFields.size() > 0 )
            {
                // serialized current prompt value fields and put into session with key promptSessionKey
                if ( ReportSourceBridge.getLogger().isDebugEnabled() )
                {
                    ReportSourceBridge.getLogger().debug("Remember the current prompt values in session.");
                }
                XMLObjectSerializer serializer = new XMLObjectSerializer();
                StringWriter writer = new StringWriter();
                try {
                    serializer.save(curPromptFields, writer);
                    String xmlStr = writer.toString();
                    request.getSession().setAttribute(promptSessionKey(), xmlStr);
                }
                catch( IOException e )
                {
                    // On an IOException the error is only logged, and the session attribute is not
                    // replaced.
                    ReportSourceBridge.getLogger().info(e.getMessage());                    
                }            
            }// if
        }
    }
    
    /** create a new, empty java viewer response
     */
    protected HttpResponse newResponse()
    {
        return new HttpResponse();
    }
   
    /** refresh report if Refresh button is pressed.
     * <br>Current parameter values are saved in the session first.
     */
    protected HttpResponse refreshReport()
    throws ReportSDKExceptionBase
    {
        // Saving comes before clearParameterValues so the session holds the values in effect
        // before the clear; promptForParameters later prefills from them.
        saveParameterValues();
        
        clearParameterValues();
        reportSource.refresh();

        // The returned page comes from handleGetPage, run against the freshly refreshed source.
        return handleGetPage();
    }

    /** the viewer asks for the report's prompts (prompt_only=1)
     */
    HttpResponse handlePromptRequest()
    throws ReportSDKExceptionBase, ErrorResponseException
    {
        return promptForParameters();
    }

    /** a missing or bad parameter value: prompt for the parameters again
     */
    HttpResponse recoverFromReportError()
    throws ReportSDKException, ReportSDKExceptionBase, ErrorResponseException
    {
        return promptForParameters();
    }

    /** the first request of a viewer window: the page that starts the applet
     */
    HttpResponse handleExportRequest()
    {
        return buildAppletPage();
    }

    /** generate html page which uses appletviewer.js to initialize and launch Applet Viewer.
     * @return an HttpResponse with built html page as content
     */
    HttpResponse buildAppletPage()
    {
        if ( ReportSourceBridge.getLogger().isDebugEnabled() )
        {
            ReportSourceBridge.getLogger().debug("Initialize java applet viewer.");
        }
        
        // The detected name drives three choices below: it is passed into the page script, only
        // msie gets plugin settings, and only safari writes the viewer on load.
        String uaBrowser = detectBrowser(request);
        
        // parameters passed on the request
        HashMap paramMap = requestParams.getParams();
        // nullIfEmpty makes an empty sf or gf count as absent; sf is encoded here because it goes
        // into the script call as encodedSf.
        String selectionFormula = RequestUtil.nullIfEmpty(RequestUtil.getMapParam(paramMap, "sf"));
        String encodedSf = "";
        if ( selectionFormula != null )
        {
            encodedSf = ParameterValueConverter.encodeValue(selectionFormula);
        }
        String groupFormula = RequestUtil.nullIfEmpty(RequestUtil.getMapParam(paramMap, "gf"));
        
        // generate report parameter string           
        StringBuffer reportParams = new StringBuffer();          
        boolean first = true;   
        // HashMap order is unspecified, so parameters appear in the string in whatever order the
        // map iterates.
        for (Object element : paramMap.keySet()) 
        {
            String qualifiedKey = (String)element;
            if (qualifiedKey == null)
            {
                continue;
            }
            
            // Only special parameters are copied, each preceded by & except the first. Prompt keys
            // become a PlainParameter, user keys a LogonSpec holding only the user, and password
            // keys one holding only the password. toParamString writes each one out.
            if ( RequestParams.isSpecialParam(qualifiedKey) )
            {
                if (first == false)
                {
                    reportParams.append("&"); 
                }
                else
                {
                    first = false;
                }
                
                String paramValue = RequestUtil.getMapParam(paramMap, qualifiedKey);
                
                ScriptStringEscaper reportParam = null;
                if (RequestParams.isPromptParam(qualifiedKey))
                {
                    reportParam = new PlainParameter(qualifiedKey, paramValue);
                }
                else if (RequestParams.isUserParam(qualifiedKey))
                {
                    reportParam = new LogonSpec(qualifiedKey, paramValue, null);
                } 
                else if (RequestParams.isPasswordParam(qualifiedKey))
                {
                    reportParam = new LogonSpec(qualifiedKey, null, paramValue);
                }
                
                // When the request holds a key pair, logon values pass through encrypt before
                // toParamString; without one, encrypt is not called.
                if ( reportParam instanceof LogonSpec )
                {
                    // encrypt authentication information 
                    KeyPair keyPair = requestParams.getKeyPair();
                    if (keyPair != null)
                    {
                        ((LogonSpec)reportParam).encrypt(keyPair);
                    }
                }
                
                if ( reportParam != null )
                {
                    reportParams.append(reportParam.toParamString());
                }
            }// if
        }// for
        
        // gf gets an & only if a special parameter came first; example: with none and gf x, the
        // string is gf= followed by the encoded x.
        if (groupFormula != null)
        {
            if( first == false)
            {
                reportParams.append("&");
            }
            reportParams.append("gf");
            reportParams.append("=");                
            reportParams.append(ParameterValueConverter.encodeValue(groupFormula));
        }
        
        boolean promptOnRefresh = requestParams.isPromptOnRefresh();
        
        // determine parameter for report requested locale.
        String reportLang = RequestParams.formatLocale(requestParams.getLocale());
        // determine parameter for initial viewing locale.
        String initialViewLang = RequestParams.formatLocale(reportSource.getPreferredViewingLocale());
    
        String rptLink = buildQueryString(requestParams);
        // The link is the request's query string followed by the window id, e.g. ...&wid=3.
        rptLink += "&wid=" + windowId;
        
		String javaPage1HTML =    "\r" + "<html>" 
							+ "\r" + "<head>" 
							+ "\r" + "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">" 
							+ "\r" + "<title>Crystal Report Viewer</title>"
							+ "\r" + "<script type=\"text/javascript\" id=\"jspath\"></script>" 
							+ "\r" + "<script type=\"text/javascript\">";
        
        // In a MessageFormat pattern a doubled quote yields one quote, so the script reads
        // url.indexOf('?'), while {1} and {2} insert the context path and viewer path. The script
        // drops the query from the page URL and keeps the part before /viewrpt.cwr as gPath.
        String javaPageScript = MessageFormat.format( 
        							  "\r" + "\tvar gPath = \"\";" 
        							+ "\r" + "\tvar url = location.href;" 
        							+ "\r" + "\tvar contextPath = \"{1}\";" 
        							+ "\r" + "\tvar viewerPath = \"{2}\";" 
        							+ "\r" + "\tvar iq = url.indexOf(''?'');"
        							+ "\r" + "\tif (iq != -1)" 
        							+ "\r" + "\t\turl = url.substring(0, iq);" 
        							+ "\r" + ""
        							+ "\r" + "\tvar i = url.indexOf(\"/viewrpt.cwr\");" 
        							+ "\r" + "\tgPath = url.substring(0, i);"
        							+ "\r" + "" 
        							,windowId, request.getContextPath(), ReportSourceBridge.getViewerPath());
        
        // Sets the src of the empty script element with id jspath to appletviewer.js under gPath
        // plus viewerPath.
        String pluginPathScript   = "\r" + "\tvar jspath = document.all.item(\"jspath\");" 
        							+ "\r" + "\tjspath.src = gPath + viewerPath + \"urlreporting/appletviewer.js\";"
        							+ "\r"
        ;
    
        // for IE browser, plugin path script added.
        String pluginPath   = "";
        String pluginVer	= "";
        String mimeType	  	= "";
        // Other browsers get an empty plugin version and MIME type and no pluginPath variable at
        // all.
        if (uaBrowser.equalsIgnoreCase("msie"))
        {
    		pluginPath   = MessageFormat.format(  "\r" + "\tvar pluginPath = \"{0}\";" + "\r" + "",javaPluginPath ); 
    		pluginVer 	 = javaPluginVersion;
    		mimeType	 = javaPluginMimeType;
        }
        

        // Nine values fill {0} to {8} of writeJavaViewer_part1 in this order; the parameter string
        // is HTML-escaped because it is written into the page.
        Object[] argsArray = new Object[] {uaBrowser,pluginVer,mimeType,reportLang,initialViewLang,rptLink,encodedSf,promptOnRefresh ? "true" : "false",HtmlEntities.escapeHtml(reportParams.toString())};
                
        // The quoted '{' is a literal brace that opens the function body; the matching '}' comes
        // from appletNSIE, so the two strings only form valid script together.
        String javaPage4HTML = MessageFormat.format(  "\r" + "\tfunction writeJavaViewer()" 
        											+ "\r" + "\t'{'" 
				        + "\r" + "\t\twriteJavaViewer_part1(\"{0}\", \"{1}\", \"{2}\", \"{3}\", \"{4}\", \"{5}\", \"{6}\", \"{7}\", \"{8}\");" 
        											,argsArray);
                
        // Twelve values fill {0} to {11} of writeJavaViewer_part2: the browser name again, then
        // eleven ViewerOptions flags, each as the text true or false.
        argsArray = new Object[] {
        			uaBrowser
        		,(ViewerOptions.isDrilldown()?"true":"false")
        		,(ViewerOptions.isShowExport()?"true":"false")
        		,(ViewerOptions.isGenerateGroupTree()?"true":"false")
        		,(ViewerOptions.isShowGroupTree()?"true":"false")
        		,(ViewerOptions.isShowPrint()?"true":"false")
        		,(ViewerOptions.isShowRefresh()?"true":"false")
        		,(ViewerOptions.isShowSearch()?"true":"false")
        		,(ViewerOptions.isShowZoom()?"true":"false")
        		,(ViewerOptions.isShowSearchExpt()?"true":"false")
        		,(ViewerOptions.isShowSelectExpt()?"true":"false")
        		,(ViewerOptions.isShowLogo()?"true":"false")  					
        		 };
         
        String appletNSIE = 
        	  MessageFormat.format(
        			"\r" + "\t\twriteJavaViewer_part2(\"{0}\", \"{1}\", \"{2}\", \"{3}\", \"{4}\", \"{5}\", \"{6}\", \"{7}\", \"{8}\", \"{9}\", \"{10}\", \"{11}\");"
					+"\r" + "\t'}'"
					+"\r"
        			, argsArray);       

        // Safari writes the viewer on load, other browsers from an inline script
        String javaPage6HTML;
        if (uaBrowser.equalsIgnoreCase("safari"))
        {
            javaPage6HTML =    "\r" + "</script>" 
			        			+ "\r" + "</head>" 
        				        + "\r" + "<body bgcolor=C6C6C6 onload=\"writeJavaViewer()\">"
        				        + "\r" + "</body>"
							    + "\r" + "</html>";
        }
        else
        {
            javaPage6HTML =    "\r" + "</script>" 
			        			+ "\r" + "</head>" 
        				        + "\r" + "<body bgcolor=C6C6C6>"
        				        + "\r" + "<script type=\"text/javascript\">"
        				        + "\r" + "writeJavaViewer();"
        				        + "\r" + "</script>"
        				        + "\r" + "</body>"
							    + "\r" + "</html>";
        }

                    
        // Arguments are inserted as given, not parsed as patterns. The order yields the head, the
        // path variables, the script source, the plugin path, the function definition, and then
        // the closing body.
        String javaPage = MessageFormat.format("{0}{1}{2}{3}{4}{5}{6}", javaPage1HTML, javaPageScript, pluginPathScript, pluginPath, javaPage4HTML, appletNSIE, javaPage6HTML);
        
        HttpResponse htmlResponse =  new HttpResponse();
        htmlResponse.setContentType("text/html");
        htmlResponse.appendBody( javaPage );
        
        return htmlResponse;        
    }
}
