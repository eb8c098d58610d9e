/*
 * Serves report export requests. prepareReport updates the state information, exports the report
 * for a context built from the request, and writes the returned response. onContentType is a
 * callback for the response content type. It gives known export types an attachment file name
 * taken from the report key, and gives msie browsers a public Cache-Control header.
 * clientSupportsCaching reports no client caching support.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Export request handler
 */
public class ExportRequestHandler extends ReportViewerBase
{
    /** constructor
     */
    public ExportRequestHandler(HttpServletRequest req, HttpServletResponse resp, ServletContext srvltContext)
    {
        super(req, resp, srvltContext);
    }

    //------- begin implementation of superclass methods ------

    /**
     * superclass override
     */
    protected boolean clientSupportsCaching()
    {
        return false;
    }
    
    /** superclass override
     */
    protected void prepareReport()
    throws IOException
    ,ErrorResponseException
    ,ReportSDKExceptionBase
    {
        updateStateInfo();
        // exportReport hands back the exported content as an HttpResponse; if it throws,
        // writeResponse is not reached and nothing is written here.
        HttpResponse responseObj = exportReport(createRequestContext());
        writeResponse(responseObj);
    }
    
    /** Superclass callback for response content type:
     * sets the attachment file name matching the exported format.
     */
    protected void onContentType(String cType)
    {
        if (response == null)
        {
            return;
        }

        String requestReportName = requestParams.getReportKey();  
        // String.valueOf turns a null report key into the text "null", so a base name always
        // exists; fileNameChars then replaces characters that would break the quoted header value.
        String baseName = fileNameChars(String.valueOf(requestReportName));
        String filename;
        // Only these three content types get a content-disposition header: .xls, .rpt, and .rtf
        // for both the RTF and Word types. Matching ignores case, and any other type gets no file
        // name.
        if (cType.equalsIgnoreCase("application/vnd.ms-excel"))
        {
            filename = new StringBuffer("attachment; filename=\"").append(baseName).append(".xls\"").toString();
            response.addHeader("content-disposition", filename);
        }
        else if (cType.equalsIgnoreCase("application/rtf") || cType.equalsIgnoreCase("application/msword"))
        {
            filename = new StringBuffer("attachment; filename=\"").append(baseName).append(".rtf\"").toString();
            response.addHeader("content-disposition", filename);
        }
        else if (cType.equalsIgnoreCase("application/x-rpt"))
        {
            filename = new StringBuffer("attachment; filename=\"").append(baseName).append(".rpt\"").toString();
            response.addHeader("content-disposition", filename);
        }        
        
        // Internet Explorer gets a public Cache-Control header
        String browser = request.getHeader("user-agent");
        // This check runs for every content type, not only for the three above.
        if (browser != null && browser.toLowerCase().indexOf("msie") > -1)
        {
            response.setHeader("Cache-Control", "public");
        }
    }    

    /** Replaces characters that cannot appear inside a quoted header file name.
     */
    private static String fileNameChars(String name)
    {
        // Example: a"b\c becomes a_b_c. Control characters below 0x20 and 0x7f are also swapped,
        // one underscore per character, so the length stays the same.
        StringBuffer sb = new StringBuffer(name.length());
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            if (c < 0x20 || c == 0x7f || c == '"' || c == '\\')
            {
                sb.append('_');
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    //=====  end implementation of superclass overrides ====
}
