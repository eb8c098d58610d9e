/*
 * Shared base for handlers that render a report as HTML through a viewer object from the reporting
 * library. The constructor stores the image URI in the servlet context once. prepareReport builds
 * the viewer's request URI and gets a viewer from the subclass's createViewer. configureViewer
 * then applies the selection formula, prompt-on-refresh, parameter, logon, refresh and DPI
 * settings, adding matching URI parameters. The subclass appends its own options, and finally the
 * viewer receives the request and response. The URI string is taken only after every step has
 * appended to it.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import com.dranetor.report.web.viewer.CrystalReportViewerBase;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base for all HTML-generating viewer handlers.
 */
abstract class HtmlViewerHandler extends ReportViewerBase
{
    private static final String SERVLET_IMAGEURI_PARAM = "path.dhtmlViewer";
    private static final String APPSERVER_IMAGEURI_PARAM = "crystal_image_uri";

    /**
     * Constructor.
     */
    public HtmlViewerHandler(HttpServletRequest req, HttpServletResponse resp, ServletContext srvltContext)
    {
        super(req, resp, srvltContext);
        
        //Set the context value for the dhtml directory if it is not set yet
        if (srvltContext.getAttribute(APPSERVER_IMAGEURI_PARAM) == null)
        {
            String image_uri = new StringBuffer().append(req.getContextPath()).append(srvltContext.getInitParameter(SERVLET_IMAGEURI_PARAM)).toString();
            srvltContext.setAttribute(APPSERVER_IMAGEURI_PARAM, image_uri);
        }
    }

    /**
     * superclass override; class cannot cache rendered pages.
     */
    protected boolean clientSupportsCaching()
    {
        return false;
    }
    
    /**
     * @return viewer to use
     */
    abstract protected CrystalReportViewerBase createViewer();
    
    /**
     * callback to add viewer-specific options to the request URL.
     * Use {@link #appendParam(StringBuffer,String,String,boolean)}.
     */
    abstract protected void appendViewerOptions(StringBuffer buf);
    
    /**
     * Appends key=value, with a leading & when asked; the value goes in as given, so callers
     * encode it first. Example: on viewrpt.cwr?id=7, appendParam(buf, "wid", "3", true) gives
     * viewrpt.cwr?id=7&wid=3.
     */
    static void appendParam( StringBuffer buf, String key, String value, boolean addAmpersand ) 
    {
        if (addAmpersand)
        {
            buf.append("&");
        }
        buf.append(key);        
        buf.append("=");
        buf.append(value);
    }
    
    /**
     */
    protected void prepareReport()
    throws IOException
    ,ErrorResponseException
    ,ReportSDKExceptionBase
    {
        if (ReportSourceBridge.getLogger().isDebugEnabled() )
        {
            ReportSourceBridge.getLogger().debug( new StringBuffer("Initialize html viewer. Browser agent =").append(request.getHeader("user-agent")).toString() );
        }

        
        //Create request URI and initialize the viewer:
        StringBuffer buf = new StringBuffer("viewrpt.cwr?");
        
        String iDocReportId = requestParams.getReportId();
        // Either id or rptsrc starts the query right after the ?, so these are the only calls that
        // pass false for the ampersand.
        if( iDocReportId != null )
        {
        	appendParam(buf, "id", URLEncoder.encode(iDocReportId), false);
        }
        else
        {
        	appendParam(buf, "rptsrc", URLEncoder.encode(requestParams.getReportSource()), false);
        }
                        
        appendParam(buf, "wid", ParameterValueConverter.encodeValue(windowId), true);
        // the viewer's links come back to the viewer that wrote them (the bridge routes by this name)
        appendParam(buf, ViewerConstants.PARAM_VIEWER, URLEncoder.encode(CookieUtil.getParameter(request, ViewerConstants.PARAM_VIEWER)), true);

        CrystalReportViewerBase viewer = createViewer();

        viewer.setReportSource(reportSource);

        //Set the locale explicitly from the report source
        viewer.setProductLocale(reportSource.getProductLocale());
        
        configureViewer(viewer, buf);
        
        appendViewerOptions(buf);
        
        // Set only after configureViewer and appendViewerOptions, because toString captures the
        // buffer as it is now and later appends would not reach the viewer.
        viewer.setURI(buf.toString());

        viewer.processHttpRequest(request, response, servletContext, null);
    }
    
    /**
     * Other subclasses want some of this functionality 
     */
    void configureViewer(CrystalReportViewerBase viewer, StringBuffer buf)
    throws ReportSDKExceptionBase
    ,ErrorResponseException
    {
        viewer.setOwnPage(true);
        
        viewer.setTop(0);  //top offset
        viewer.setLeft(0);  //left offset
        
        String selectionFormula = requestParams.getSfValue();
        if ( selectionFormula != null && selectionFormula.length() > 0 )
        {
            // The formula goes into the URI in encoded form as well as onto the viewer.
            appendParam(buf, "sf", ParameterValueConverter.encodeValue(selectionFormula), true);
            viewer.setViewTimeSelectionFormula(selectionFormula);
        }

        boolean promptOnRefresh = requestParams.isPromptOnRefresh();
        // Only a disabled prompt-on-refresh leaves a trace: the URI gets promptonrefresh=0 and the
        // viewer is told to reuse parameter values (true). When it is enabled, neither changes.
        if ( !promptOnRefresh )
        {
            appendParam(buf, "promptonrefresh", "0", true);
            viewer.setReuseParameterValuesOnRefresh(!promptOnRefresh);
        }
        
        //now collect and attach Fields (params and DB connections) to viewer
        IReportStateInfo stateInfo = new ReportStateInfo();
        Fields promptFields = FieldUtils.getPromptFields(reportSource, stateInfo, requestParams);
        if (promptFields.size() > 0)
        {
            viewer.setParameterFields(promptFields);
            stateInfo.setParameterFields(promptFields);
        }
        
        ConnectionInfos cinfos = ConnectionInfoCollector.buildConnectionInfos(this.reportSource, stateInfo, this.requestParams);
        if (cinfos.size() > 0)
        {
            viewer.setDatabaseLogonInfos(cinfos);
        }

        //refresh last, once all parameters and logon infos are set
        String refresh = request.getParameter( "sRefresh" );
        // Only the value y, in any case, triggers the refresh; an absent or other value skips it.
        if( (refresh != null) && (refresh.compareToIgnoreCase("y") == 0) )
        {
            viewer.refresh();
        }

        String dpi = RequestUtil.getRequestParam(request, "dpi");
        if (dpi != null && dpi.length() > 0)
        {
            // A non-numeric dpi such as abc throws from Integer.valueOf, which skips both the
            // viewer setting and the URI parameter; the exception is dropped.
            try{        
            viewer.setRenderingDPI(Integer.valueOf(dpi).intValue());
            appendParam(buf, "dpi", dpi, true);
            }
            catch(Exception e)
            {
                //ignore
            }
        }
    }
}
