/*
 * Serves the factory's kind-10 ("export") requests, reusing HttpRequest's connection and retry
 * logic but reading the response with ExportFileReader instead of TSLVReader. Its isValidResponse
 * override accepts any content type and stores it so that isRawStream can later tell an EMF body
 * from any other. That check means something only after openStream has run; before then
 * contentType is null and the stream counts as raw.
 */
package com.torvevia.crystalreports.viewer.core.http;

import com.torvevia.crystalreports.viewer.core.ExportFileReader;
import com.torvevia.crystalreports.viewer.core.Viewer;
import com.torvevia.crystalreports.viewer.core.Listener;
import com.torvevia.crystalreports.viewer.core.ReportSource2;

import java.net.URL;
import java.net.URLConnection;

class EmfHttpRequest extends HttpRequest implements ReportSource2
{
  /* ##########  Constant Definitions  ########## */

  private static final String EMF_CONTENT_TYPE = "application/x-emf";


  /* ##########  Data Members  ########## */

  private String contentType;


  /* ##########  Constructors  ########## */

  public EmfHttpRequest(final Viewer context, final URL baseUrl,
      final String urlString, final String parameters,
      final String extraParameters, final Listener listener)
  {
    super(context, baseUrl, urlString, parameters, extraParameters, listener);
  }


  /* ##########  Methods  ########## */

  public void init()
  {
    System.out.println("URL = " + urlString);
    System.out.println("Parameters = " + parameters);
    listener.setData(this);
    new ExportFileReader(this, listener, context.getCoreStrings());
  }

  /**
   * Accepts every response, whatever its content type, and records the type so isRawStream can check
   * it afterwards.
   */
  boolean isValidResponse(final URLConnection connection)
  {
    contentType = connection.getContentType();
    return true;
  }

  public boolean isRawStream()
  {
    // A null type, or one such as "application/pdf", yields true; only exactly "application/x-emf"
    // yields false.
    return contentType == null || !contentType.equals(EMF_CONTENT_TYPE);
  }
}
