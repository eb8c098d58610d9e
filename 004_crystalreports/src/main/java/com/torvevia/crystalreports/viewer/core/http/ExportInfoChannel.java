package com.torvevia.crystalreports.viewer.core.http;

import com.torvevia.crystalreports.viewer.core.Context;
import com.torvevia.crystalreports.viewer.core.Owner;
import com.torvevia.crystalreports.viewer.core.ViewerOptions;
import com.torvevia.crystalreports.viewer.core.ReportState;
import com.torvevia.crystalreports.viewer.core.StringResultReader;

import java.net.URL;
import java.net.URLConnection;

/**
 * Gives information about the data to export.
 */
class ExportInfoChannel extends HttpReportChannel implements ReportState {

    /** The content type of export information. */
    private static final String EXPORT_INFO_CONTENT_TYPE = "text/export-info";

    /** Content type of the response being read. */
    private String contentType;

    /** Encoding of the response being read. */
    private String contentEncoding;

    /**
     * Creates a new ExportInfoChannel.
     * @param owner the report page's owner
     * @param context reading context
     * @param url the complete URL
     * @param baseUrl the URL, without any parameter
     * @param parameters the parameters
     * @param extraParameters the additional parameters
     * @param options ViewerApplet options
     */
    public ExportInfoChannel(Owner owner,
                             Context context,
                             URL url,
                             String baseUrl,
                             String parameters,
                             String extraParameters,
                             ViewerOptions options) {
        super(owner, context, url, baseUrl, parameters, extraParameters, options);
    }

    /**
     * Reads the response. First informs the listener, then creates the reader,
     * and logs the request at the System.out level.
     */
    public void init() {
        listener.setContext(context);
        listener.register(this);
        context.reset();

        System.out.println("URL = " + baseUrl);
        System.out.println("Parameters = " + parameters);

        // The string result reader starts reading right away, so the listener and context are
        // prepared first.
        new StringResultReader(context, this, listener, document.getSettings());
    }

    /**
     * Records the content type and encoding and accepts any response.
     */
    boolean acceptResponse(URLConnection connection) {
        contentType = connection.getContentType();
        // The encoding is kept as sent and is null when the server gives none.
        contentEncoding = connection.getContentEncoding();
        return true;
    }

    /**
     * Indicates if the content is text/export-info. Implements ReportState.
     * 
     * @return <code>true</code> if the content type contains text/export-info.
     */

    public boolean isExportInfo() {
        // Matching on containment accepts types with parameters such as a charset suffix; a
        // response with no content type throws here.
        return contentType.indexOf(EXPORT_INFO_CONTENT_TYPE) != -1;
    }

    /**
     * Returns the encoding of the document, according to the HTTP response headers. Implements ReportState.
     * 
     * @return a String, or <code>null</code> if no encoding is specified.
     */
    public String getContentEncoding() {
        return contentEncoding;
    }

}
