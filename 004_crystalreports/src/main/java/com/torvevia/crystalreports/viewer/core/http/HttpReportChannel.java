package com.torvevia.crystalreports.viewer.core.http;

import com.torvevia.crystalreports.viewer.core.Context;
import com.torvevia.crystalreports.viewer.core.Owner;
import com.torvevia.crystalreports.viewer.core.ViewerOptions;
import com.torvevia.crystalreports.viewer.core.ReaderTask;
import com.torvevia.crystalreports.viewer.core.AbstractReportHandler;
import com.dranetor.Utilities.Environment;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reads report content from the report server over HTTP.
 */
class HttpReportChannel extends AbstractReportHandler {

    /** The URL to display a report page or process a parameter. */
    private URL url;

    /** The base URL (no parameters). */ 
    String baseUrl;

    /** The query string parameters. */
    String parameters;

    /** Optional parameters appended after <code>parameters</code>. */
    String extraParameters;

    /** Maximum number of retries for failed HTTP requests. */
    private static final int MAX_RETRIES = 4;

    /**
     * Creates an HttpReportChannel.
     * 
     * @param owner the report page's owner
     * @param context reading context
     * @param url  complete URL
     * @param baseUrl base URL, no parameters
     * @param parameters query string parameters
     * @param extraParameters additional parameters
     * @param options ViewerApplet options
     */
    public HttpReportChannel(Owner owner,
                             Context context,
                             URL url,
                             String baseUrl,
                             String parameters,
                             String extraParameters,
                             ViewerOptions options) {
        super(owner, context, options);
        this.url = url;
        this.baseUrl = baseUrl;
        this.parameters = parameters;
        this.extraParameters = extraParameters;

        try {
            // The context records the request for reporting; a malformed base URL leaves it unset
            // rather than failing construction.
            this.context.setRequest(new URL(this.baseUrl), this.parameters);
        } catch (MalformedURLException exception) {
            // ignored
        }
    }

    /**
     * Reads the page. First informs the listener, then creates the reader,
     * and logs the request at the System.out level.
     */
    public void init() {
        listener.setContext(context);
        listener.register(this);
        context.reset();

        System.out.println("URL = " + baseUrl);
        System.out.println("Parameters = " + parameters);

        // Reading starts inside the constructor of the reader task, which is why the listener and
        // context must be set up beforehand.
        new ReaderTask(context, this, listener, document.getSettings());
    }

    /**
     * Gets the URL and parameters, without any additional parameter.
     * 
     * @return a non-null URL
     */
    public String getRequestUrl() {
        StringBuffer buf = new StringBuffer(baseUrl);
        // Only a non-empty parameter string adds a separator; for example base "x?viewer=java" and
        // parameters "cmd=nav" give "x?viewer=java&cmd=nav". A null parameter string throws here.
        if (parameters.length() > 0) {
            buf.append("&").append(parameters);
        }
        return buf.toString();
    }

    /**
     * Returns the complete URL, that is the url and all parameters.
     * 
     * @return a non null String
     */
    public String getFullUrl() {
        StringBuffer buf = new StringBuffer(baseUrl);
        if (parameters.length() > 0) {
            buf.append("&").append(parameters);
        }
        // The extra parameters carry form data such as filters and sorts; they appear only in the
        // full URL, not in the request URL.
        if (extraParameters.length() > 0) {
            buf.append("&").append(extraParameters);
        }
        return buf.toString();
    }

    /**
     * Opens a stream to the server's response.
     *
     * @return a stream, or <code>null</code> if the response is not accepted
     * @exception IOException the connection fails
     */
    public InputStream openStream() throws IOException {
        // The first attempt counts as 1, so with a limit of 4 the stream is tried at most four
        // times.
        return openStream(1);
    }

    /**
     * Handles communications with the report server.
     * @param retryCount number of HTTP retries
     * @return a stream, if the response is valid
     * @exception IOException the connection fails
     * @see #acceptResponse
     */
    private InputStream openStream(int retryCount) throws IOException {
        URLConnection connection = url.openConnection();
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setUseCaches(false);
        connection.setDoInput(true);

        // When posting works, parameters travel in the request body and the URL holds only the
        // base part; otherwise the caller has already put them into the URL.
        if (Environment.canReliablyPostData()) {
            connection.setDoOutput(true);
            DataOutputStream printout = new DataOutputStream(connection.getOutputStream());
            // Body layout mirrors getFullUrl: parameters, then "&" and the extra parameters only
            // when there are any.
            printout.writeBytes(parameters);
            if (extraParameters.length() > 0) {
                printout.writeBytes("&");
                printout.writeBytes(extraParameters);
            }
            printout.flush();
            printout.close();
            try {
                // Some runtimes refuse this call once output is written; those errors are
                // swallowed because input was already enabled above.
                connection.setDoInput(true);
            } catch (IllegalAccessError exception) {
                // ignored
            } catch (IllegalStateException exception) {
                // ignored
            }
        }
        try {
            connection.connect();
            if (acceptResponse(connection)) {
                InputStream input;
                try {
                    // Only failures to open the response body are retried; connect failures and
                    // rejected content types go straight to the error path.
                    input = new BufferedInputStream(connection.getInputStream());
                } catch (IOException e) {
                    if (retryCount < MAX_RETRIES) {
                        System.out.println("Retry...");
                        // Each retry opens a new connection and resends the body, since a
                        // connection cannot be reused after a failed read.
                        return openStream(retryCount + 1);
                    } else {
                        context.reportException(e);
                        // After the last retry the failure is reported to the context and still
                        // thrown to the caller.
                        throw e;
                    }
                }
                return input;
            }
        } catch (ConnectException e) {
            context.reportException(e);
            System.err.println(e);

        }
        // Reached for a rejected content type or a refused connection; the listener shows the
        // configured message and the caller gets null instead of an exception.
        listener.showError(this.document.getSettings().message);
        return null;
    }

    /**
     * Indicates whether to accept the server's response.
     * Only the EMF, EPF and ETF content types are accepted; a missing or
     * unknown content type is accepted for https connections only.
     * 
     * @return true if the response can be used for reading report content
     */
    boolean acceptResponse(URLConnection connection) {
        String type = connection.getContentType();
        // An untyped response is only trusted over https; over plain http it is rejected.
        if (type == null || type.equals("content/unknown"))
            return url.getProtocol().equals("https");

        return type.equals("application/x-emf") ||
        type.equals("application/x-epf") || type.equals("application/x-etf");
    }

    /**
     * Does nothing.
     */
    public void dispose() {
    } // dispose

} // HttpReportChannel
