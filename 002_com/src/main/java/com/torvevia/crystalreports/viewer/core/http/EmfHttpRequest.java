/*
 * HTTP request variant that hands itself to an EmfDocumentLoader rather than an
 * HttpDocumentLoader. It accepts every response and records the content type. needsConversion then
 * reports true unless the server sent application/x-emf, including when no content type came back.
 */
package com.torvevia.crystalreports.viewer.core.http;

import com.torvevia.crystalreports.viewer.core.EmfDocumentLoader;
import com.torvevia.crystalreports.viewer.core.EmfRequestSource;
import com.torvevia.crystalreports.viewer.core.Event2;
import com.torvevia.crystalreports.viewer.core.ViewerContext;

import java.net.URL;
import java.net.URLConnection;

class EmfHttpRequest extends HttpRequest implements EmfRequestSource {
   private static final String EMF_CONTENT_TYPE = "application/x-emf";
   private String contentType;

   public EmfHttpRequest(ViewerContext listener, URL url, String baseUrl, String parameters, String postParameters, Event2 callback) {
      super(listener, url, baseUrl, parameters, postParameters, callback);
   }

   public void execute() {
      System.out.println("URL = " + this.baseUrl);
      System.out.println("Parameters = " + this.parameters);
      this.callback.setRequest(this);
      new EmfDocumentLoader(this, this.callback, this.listener.getCoreStrings());
   }

   /**
    * Overriding the base check means no content type leads to the unexpected-response error path.
    */
   boolean isValidResponse(URLConnection connection) {
      this.contentType = connection.getContentType();
      return true;
   }

   public boolean needsConversion() {
      return this.contentType == null || !this.contentType.equals("application/x-emf");
   }
}
