/*
 * Sends a report request by POST to url and exposes the reply stream to an HttpDocumentLoader
 * started from execute. openStream connects, writes the form body when the environment allows it,
 * checks the content type and retries a failed stream open, up to four attempts in all. The
 * listener hears requestStarted on every attempt and requestEnded once, through notifyEnded.
 * baseUrl feeds logging, the notification URL and the strings the two URL getters build.
 */
package com.torvevia.crystalreports.viewer.core.http;

import com.torvevia.crystalreports.viewer.core.Event2;
import com.torvevia.crystalreports.viewer.core.HttpDocumentLoader;
import com.torvevia.crystalreports.viewer.core.HttpRequestSource;
import com.torvevia.crystalreports.viewer.core.ViewerContext;
import com.dranetor.Utilities.Environment;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

class HttpRequest implements HttpRequestSource {
   ViewerContext listener;
   private URL url;
   String baseUrl;
   String parameters;
   String postParameters;
   Event2 callback;
   /**
    * Built from baseUrl for listener notifications; stays null when baseUrl is not a valid URL.
    */
   private URL fullUrl;
   private static final int MAX_RETRIES = 4;

   public HttpRequest(ViewerContext listener, URL url, String baseUrl, String parameters, String postParameters, Event2 callback) {
      this.listener = listener;
      this.url = url;
      this.baseUrl = baseUrl;
      this.parameters = parameters;
      this.postParameters = postParameters;
      this.callback = callback;

      try {
         this.fullUrl = new URL(this.baseUrl);
      } catch (MalformedURLException e) {
         ;
      }

   }

   public void execute() {
      System.out.println("URL = " + this.baseUrl);
      System.out.println("Parameters = " + this.parameters);
      this.callback.setRequest(this);
      new HttpDocumentLoader(this, this.callback, this.listener.getCoreStrings());
   }

   public String getUrlWithParams() {
      StringBuffer buffer = new StringBuffer(this.baseUrl);
      // parameters and postParameters must be non-null, and an empty one adds nothing. Example:
      // base "r?x=1" with parameters "y=2" gives "r?x=1&y=2".
      if (this.parameters.length() > 0) {
         buffer.append("&").append(this.parameters);
      }

      return buffer.toString();
   }

   public String getUrlWithAllParams() {
      StringBuffer buffer = new StringBuffer(this.baseUrl);
      if (this.parameters.length() > 0) {
         buffer.append("&").append(this.parameters);
      }

      if (this.postParameters.length() > 0) {
         buffer.append("&").append(this.postParameters);
      }

      return buffer.toString();
   }

   public InputStream openStream() throws IOException {
      return this.openWithRetry(1);
   }

   /**
    * attempt starts at 1 from openStream, and each retry recurses with the next number.
    */
   private InputStream openWithRetry(int attempt) throws IOException {
      if (this.listener != null) {
         this.listener.requestStarted(this.fullUrl, this.parameters);
      }

      URLConnection connection = this.url.openConnection();
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      connection.setUseCaches(false);
      connection.setDoInput(true);
      // Without reliable POST support no body is written, and the request carries only what url
      // itself holds.
      if (Environment.canReliablyPostData()) {
         connection.setDoOutput(true);
         DataOutputStream output = new DataOutputStream(connection.getOutputStream());
         output.writeBytes(this.parameters);
         if (this.postParameters.length() > 0) {
            output.writeBytes("&");
            output.writeBytes(this.postParameters);
         }

         output.flush();
         output.close();

         // getOutputStream has already connected, so setDoInput may throw IllegalStateException
         // here; it is caught because input was enabled earlier.
         try {
            connection.setDoInput(true);
         } catch (IllegalAccessError e) {
            ;
         } catch (IllegalStateException e) {
            ;
         }
      }

      connection.connect();
      if (this.isValidResponse(connection)) {
         try {
            return new BufferedInputStream(connection.getInputStream());
         } catch (IOException e) {
            // Only opening the input stream is retried: attempt 4 rethrows, so there are at most
            // four tries, each repeating requestStarted and the POST.
            if (attempt >= 4) {
               throw e;
            } else {
               System.out.println("Retry...");
               return this.openWithRetry(attempt + 1);
            }
         }
      } else {
         // A rejected content type reports the core unexpected-response text through the callback,
         // and openStream returns null to its caller.
         this.callback.reportError(this.listener.getCoreStrings().unexpectedResponse);
         return null;
      }
   }

   boolean isValidResponse(URLConnection connection) {
      String contentType = connection.getContentType();
      // A null or content/unknown type is accepted only over https; otherwise only the three
      // report content types pass.
      if (contentType != null && !contentType.equals("content/unknown")) {
         return contentType.equals("application/x-emf") || contentType.equals("application/x-epf") || contentType.equals("application/x-etf");
      } else {
         return this.url.getProtocol().equals("https");
      }
   }

   public void notifyEnded() {
      if (this.listener != null) {
         this.listener.requestEnded(this.fullUrl, this.parameters);
      }

   }
}
