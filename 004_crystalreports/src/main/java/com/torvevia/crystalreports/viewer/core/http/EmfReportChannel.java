package com.torvevia.crystalreports.viewer.core.http;

import com.torvevia.crystalreports.viewer.core.ExportFileReader;
import com.torvevia.crystalreports.viewer.core.Context;
import com.torvevia.crystalreports.viewer.core.Owner;
import com.torvevia.crystalreports.viewer.core.ViewerOptions;
import com.torvevia.crystalreports.viewer.core.ReportTaskListener;

import java.net.URL;
import java.net.URLConnection;

/**
 * Handles export requests.
 */
class EmfReportChannel extends HttpReportChannel implements ReportTaskListener {

    /** The content type of emf pages. */
    private static final String EMF_CONTENT_TYPE = "application/x-emf";

    /** The content type of the response being read. */
    private String contentType;

    /**
     * Creates a new EmfReportChannel.
     * 
     * @param owner the report page's owner
     * @param context reading context
     * @param url the complete URL
     * @param baseUrl the URL, without any parameter
     * @param parameters the parameters
     * @param extraParameters the additional parameters
     * @param options ViewerApplet options
     */
    public EmfReportChannel(Owner owner,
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

        // The reader is built after the context reset so it starts from a cleared context; the
        // listener was registered first so it sees this channel before reading begins.
        new ExportFileReader(context, this, listener, document.getSettings());
    }

    /**
     * Records the content type and accepts any response.
     */
    boolean acceptResponse(URLConnection connection) {
        // Every response is let through so export output of any type reaches the reader; the
        // recorded type is what later separates EMF pages from other export data.
        contentType = connection.getContentType();
        return true;
    }

    /**
     * Indicates whether the content is not an EMF. Implements ReportTaskListener.
     */
    public boolean isNonEmfContent() {
        // A missing content type counts as non-EMF, so a response without the header is never read
        // as EMF.
        return contentType == null || !contentType.equals(EMF_CONTENT_TYPE);
    }

}
