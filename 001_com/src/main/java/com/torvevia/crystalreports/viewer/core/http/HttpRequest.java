package com.torvevia.crystalreports.viewer.core.http;

import com.torvevia.crystalreports.viewer.core.ReportStream;
import com.torvevia.crystalreports.viewer.core.Listener;
import com.torvevia.crystalreports.viewer.core.TSLVReader;
import com.torvevia.crystalreports.viewer.core.Viewer;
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
 * This class implements an URL that works with either HTTP GETs or POSTs.
 */
class HttpRequest implements ReportStream {

  /* ##########  Data Members  ########## */

  Viewer context;
  private URL baseUrl;
  String urlString;
  String parameters;
  String extraParameters;
  Listener listener;
  private URL parsedUrl;


  /* ##########  Constant Definitions  ########## */

  private static final int MAX_RETRIES = 4;


  /* ##########  Constructors  ########## */

  /**
   * Construct the URL.
   *
   * @param context the context notified when the request starts and ends
   *   (can be null)
   * @param baseUrl the URL to connect to
   * @param urlString the URL, minus any parameters
   * @param parameters the parameters to send, which must already be encoded
   * @param extraParameters additional parameters sent after the parameters
   * @param listener the listener that receives whatever is coming back
   *   from the URL
   */
  public HttpRequest(final Viewer context, final URL baseUrl,
      final String urlString, final String parameters,
      final String extraParameters, final Listener listener) {
    this.context = context;
    this.baseUrl = baseUrl;
    this.urlString = urlString;
    this.parameters = parameters;
    this.extraParameters = extraParameters;
    this.listener = listener;
    try {
      // On a malformed URL parsedUrl stays null, and requestStarted and requestEnded receive null.
      parsedUrl = new URL(this.urlString);
    } catch (MalformedURLException mue) {
    }
  }


  /* ##########  Methods  ########## */

  /**
   * Logs the request and starts reading its response for the listener.
   */
  public void init() {
    System.out.println("URL = " + urlString);
    System.out.println("Parameters = " + parameters);
    listener.setData(this);
    new TSLVReader(this, listener, context.getCoreStrings());
  }

  /**
   * Get the URL with parameters appended.
   */
  public String getUrlWithParameters() {
    final StringBuffer url = new StringBuffer(urlString);
    if (parameters.length() > 0)
      url.append("&").append(parameters);
    return url.toString();
  }

  /**
   * Gets the full URL that this class will retrieve.
   */
  public String getFullUrl() {
    final StringBuffer url = new StringBuffer(urlString);
    if (parameters.length() > 0)
      url.append("&").append(parameters);
    if (extraParameters.length() > 0)
      url.append("&").append(extraParameters);
    return url.toString();
  }

  public InputStream openStream()
      throws IOException {
    // The first attempt counts as 1; with MAX_RETRIES at 4 there are at most four attempts.
    return openWithRetry(1);
  }

  /**
   * This opens the connection and returns the InputStream.  It will retry up
   * to three times if the access to the InputStream fails.
   */
  private InputStream openWithRetry(final int retryCount) throws IOException {
    InputStream inStream;
    if (context != null) {
      // Called again on every retry, while finish reports the end only once.
      context.requestStarted(parsedUrl, parameters);
    }

    // Open the connection.
    final URLConnection connection = baseUrl.openConnection();
    // Matches the parameters, which arrive already URL-encoded.
    connection.setRequestProperty("Content-Type",
        "application/x-www-form-urlencoded");
    connection.setUseCaches(false);
    connection.setDoInput(true);
    // Send parameters as post data when the environment supports it.
    if (Environment.canReliablyPostData()) {
      // Must be set before getOutputStream; writing a body makes an HTTP connection send a POST.
      connection.setDoOutput(true);
      final DataOutputStream dataOutputStream =
          new DataOutputStream(connection.getOutputStream());
      // writeBytes keeps only the low byte of each char, so the parameters must be plain ASCII.
      dataOutputStream.writeBytes(this.parameters);
      if (extraParameters.length() > 0) {
        dataOutputStream.writeBytes("&");
        dataOutputStream.writeBytes(this.extraParameters);
      }
      dataOutputStream.flush();
      dataOutputStream.close();
      // The connection is already open after posting, so setting doInput again may throw; it is
      // already true, so the failure is ignored.
      try {
        connection.setDoInput(true);
      } catch (IllegalAccessError iae) {
        // ignored
      } catch (IllegalStateException ise) {
        // ignored
      }
    }

    try {
      connection.connect();
      // Subclasses override this check; EmfHttpRequest accepts every content type.
      if (isValidResponse(connection)) {
        try {
          // Only a failure to get the input stream is retried; a ConnectException from connect
          // sets an error instead, and other I/O failures propagate.
          inStream = new BufferedInputStream(connection.getInputStream());
        } catch (IOException ioe) {

          // Retry by reopening the connection.
          if (retryCount < MAX_RETRIES) {
            System.out.println("Retry...");
            return openWithRetry(retryCount + 1);
          } else {
            throw ioe;
          }
        }
      } else {
        // A rejected response reports an error to the listener and returns null rather than
        // throwing.
        listener.setError(context.getCoreStrings().noResponseText);
        inStream = null;
      }
    } catch (ConnectException ce) {
      listener.setError(context.getCoreStrings().noResponseText);
      inStream = null;
    }
    return inStream;
  }

  /**
   * Checks whether the response has a content type that can be read.
   */
  boolean isValidResponse(final URLConnection connection) {
    final String contentType = connection.getContentType();
    // content/unknown is handled like a missing content type.
    if (contentType == null || contentType.equals("content/unknown")) {

      // Without a known content type, only https responses are accepted.
      return baseUrl.getProtocol().equals("https");
    }
    // Exact matches only; a type carrying parameters such as a charset is rejected.
    return contentType.equals("application/x-emf")
        || contentType.equals("application/x-epf")
        || contentType.equals("application/x-etf");
  }

  /**
   * Notifies the context that this request has ended.
   */
  public void dispose() {
    if (context != null) {
      context.requestEnded(parsedUrl, this.parameters);
    }
  }
}
