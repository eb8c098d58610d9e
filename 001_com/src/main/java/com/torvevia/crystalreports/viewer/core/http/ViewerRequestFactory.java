package com.torvevia.crystalreports.viewer.core.http;

import com.torvevia.crystalreports.viewer.core.ReportStream;
import com.torvevia.crystalreports.viewer.core.Errors;
import com.torvevia.crystalreports.viewer.core.Listener;
import com.torvevia.crystalreports.viewer.core.ReportChannel;
import com.torvevia.crystalreports.viewer.core.ReportChannelBase;
import com.torvevia.crystalreports.viewer.core.PageIdentifier;
import com.torvevia.crystalreports.viewer.core.RequestOptions;
import com.torvevia.crystalreports.viewer.core.IntArrayUtil;
import com.torvevia.crystalreports.viewer.core.Viewer;
import com.dranetor.Utilities.EncoderDecoder;
import com.dranetor.Utilities.Environment;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * ViewerRequestFactory sends requests to the report server to retrieve
 * report pages.
 */
public class ViewerRequestFactory extends ReportChannelBase {

  /* ##########  Constant Definitions  ########## */

  public static final int MODE_ONE   = 1;
  public static final int MODE_TWO   = 2;
  public static final int MODE_THREE = 3;


  /* ##########  Data Members  ########## */

  private boolean suppressPrompt = false;


  /* ##########  Constructors  ########## */

  /**
   * Constructor.
   * @param host main point of interaction with the viewer
   * @param configReader the channel configuration
   * @param isDebug passed on to the base channel
   */
  public ViewerRequestFactory(final Viewer host,
      final ReportChannel.ChannelConfig configReader, final boolean isDebug) {
    super(host, configReader, isDebug);
  }


  /* ########## Overridden Methods ########## */

  /**
   * Sets the report label, deriving it from the report name if none is set.
   * 
   * @param reportLabel The report label name.
   */
  public void setReportLabel(final String reportLabel) {
    // tentatively set the report label
    super.setReportLabel(reportLabel);
    // Only when the base left no label: the report name is resolved against the document URL and
    // its file part, path and query, becomes the label; on failure the label stays null.
    if (this.reportLabel == null) {
      URL documentUrl = host == null ? null : host.getDocumentURL();
      try {
        this.reportLabel = new URL(documentUrl, this.reportName).getFile();
      } catch (MalformedURLException mue) {
        // ignore
      }
    }
  }
  
  /**
   * Checks if the type is 4 or newer.
   */
  public boolean supportsPaging() {
    return type >= 4;
  }

  /**
   * Checks if the type is 7 or newer.
   */
  public boolean supportsSearch() {
    return type >= 7;
  }

  /**
   * Whether the server can export (type 7 or newer).
   */
  public boolean canExport() {
    return type >= 7;
  }

  /**
   * Whether the server can navigate to a group (type 7 or newer).
   */
  public boolean supportsOutline() {
    return type >= 7;
  }

  /**
   * Checks a particular action to ensure that it is supported on this object.
   */
  public boolean isFormatEnabled(final int action, final boolean isSupported) {
    if ( !super.isFormatEnabled(action, isSupported) ) {
      return false;
    }
    boolean supported = true;
    final boolean isLanguageCodeJapanese =
        host.getCoreStrings().getLocale().getLanguage().equalsIgnoreCase("ja");
    switch (action) {
      // Action 0 inverts the flag: it is supported only when isSupported is false.
      case 0: return !isSupported;
      case 1:
        // if not on an older server version
        // or if the language is not Japanese
        supported = pageTicket >= TICKET_2144 || !isLanguageCodeJapanese;
        break;
      case 2:
      case 3: return true;
      case 4: supported = pageTicket >= TICKET_2048; break;
      case 5: supported = pageTicket >= TICKET_2336; break;
      case 6: supported = pageTicket >= TICKET_2816; break;
      // Unknown actions are never supported.
      default: supported = false;
    }
    return supported;
  }

  /**
   * Sends a request to read a page from the Crystal Reports server.
   * @param options the options that contain the parameters
   * @param listener the listener that receives the page once it has been
   *   read from the Crystal Reports server.
   */
  public void setRequestOptions(final RequestOptions options, final Listener listener) {
    super.setRequestOptions(options, listener);
    executeRequest(createRequest(true, options, listener));
  }

  /**
   * Sends the request for the given options.
   * 
   * @param options    The options of the request.
   * 
   * @param listener   The listener to be used with this channel.
   */
  protected void onChannelReady(final RequestOptions options,
      final Listener listener) {
    executeRequest(createRequest(false, options, listener));
  }

  /**
   * Create the request.
   * 
   * @param testServer Whether to reset the closed state for this request.
   *
   * @param options    The options for creating the request.
   *
   * @param listener   The listener to be used by the request.
   */
  private HttpRequest createRequest(final boolean testServer,
      final RequestOptions options, final Listener listener) {
    // Command 2 (get_ttl) leaves closed as it was.
    if (testServer && (options.getKind() != 2))
    {
      closed = false;
    }
    // Returns null when the URL cannot be formed.
    return buildRequest(options, listener);
  }

  private HttpRequest buildRequest(final RequestOptions options, final Listener listener) {
    final Errors coreStrings = this.host.getCoreStrings();
    StringBuffer urlString = new StringBuffer();
    StringBuffer parameters = new StringBuffer();
    StringBuffer extraParameters = new StringBuffer();
    // name, when set, takes priority over reportName.
    String encodedReportFileName = reportName;
    if(name != null) {
      encodedReportFileName = name;
    }
    // Any query on the report name is dropped: "a.rpt?x=1" becomes "a.rpt".
    final int paramsIndex = encodedReportFileName.indexOf('?');
    if (paramsIndex >= 0) {
      urlString.append(encodedReportFileName.substring(0, paramsIndex));
    } else {
      urlString.append(encodedReportFileName);
    }
    // From here on the URL already has a query, so every later parameter, including those
    // HttpRequest appends, starts with '&'.
    urlString.append("?viewer=java&vfmt=encp&vgen=").append(seed);
    urlString.append("&pversion=").append(3);
    // the server expects '-' where the Java language code has '_'
    final String languageCode = host.getCoreStrings().getLocale().toString().replace('_','-');
    // For example, locale en_US is sent as language=en-US.
    urlString.append("&language=").append(languageCode);
    urlString.append("&promptOnRefresh=");
    // suppressPrompt forces 0 regardless of promptOnRefresh.
    urlString.append(suppressPrompt ? "0" : (promptOnRefresh ? "1" : "0"));
    // Always present, so parameters is never empty; an unknown command gives an empty cmd value.
    parameters.append("cmd=").append(getCommandName(options.getKind()));
    if (options.hasPageId()) {
      parameters.append("&subrpt=");
      // The group path is encoded inside the key, then the whole colon-separated key is encoded
      // again.
      parameters.append(EncoderDecoder.encode(encodeSectionKey(options.getPageId())));
    }
    if (options.hasPath()) {
      final String branch = IntArrayUtil.toDashString(options.getPath());
      parameters.append("&brch=").append(branch);
      // Command 2 sends the branch twice, as brch and as ttl_info.
      if (options.getKind() == 2) {
        parameters.append("&ttl_info=").append(branch);
      }
    }
    if (options.isInteractiveParamsOnly()) {
      parameters.append("&prompt_only=1");
    }
    // Page 0 or below is left out.
    if (options.getPageNumber() > 0) {
      parameters.append("&page=").append(options.getPageNumber());
    }
    if (options.canHavePlaceholders()) {
      parameters.append("&incomplete_page=1");
    }
    if (options.canOmitPageCount()) {
      parameters.append("&incomplete_page_count=1");
    }
    if (options.canOmitRedundantBitmaps()) {
      parameters.append("&smart_images=1");
    }
    if (options.hasSecondPath()) {
      final String parameterName = IntArrayUtil.toDashString(options.getSecondPath());
      parameters.append("&grp=").append(parameterName);
    }
    // An export format of -1 or below sends no export parameters.
    if (options.getExportType() > -1) {
      parameters.append("&export_fmt=");
      parameters.append(getExportFormatCode(options.getExportType()));
      final int firstPage = options.getExportPage();
      final int lastPage = options.getExportOptions();
      // Open ends use round brackets: first 3, last 7 gives [3-7]; first 3, last 0 gives [3-);
      // first 0, last 7 gives (-7]. The range is then encoded.
      if (firstPage > 0 || lastPage > 0) {
        parameters.append("&export_opt=");
        final StringBuffer tempParameters = new StringBuffer();
        if (firstPage > 0) {
          tempParameters.append("[").append(firstPage);
        } else {
          tempParameters.append("(");
        }
        tempParameters.append("-");
        if (lastPage > 0) {
          tempParameters.append(lastPage).append("]");
        } else {
          tempParameters.append(")");
        }
        parameters.append(EncoderDecoder.encode(tempParameters.toString()));
      }
    }
    if (selectionFormula != null) {
      String parameterValue = EncoderDecoder.encode(selectionFormula);
      parameters.append("&sf=").append(parameterValue);
    }
    if (groupFormula != null) {
      String parameterValue = EncoderDecoder.encode(groupFormula);
      parameters.append("&gf=").append(parameterValue);
    }
    if (options.getText() != null) {
      String parameterValue = EncoderDecoder.encode(options.getText());
      parameters.append("&text=").append(parameterValue);
      // These fixed dir and case values always go with the search text.
      parameters.append("&dir=for&case=0");
    }
    if (options.getDrilldownPoint() != null) {
      parameters.append("&coord=");
      // Sent as x-y, for example 10-20.
      parameters.append(options.getDrilldownPoint().x).append("-");
      parameters.append(options.getDrilldownPoint().y);
    }
    if (options.getSearchField() != -1) {
      parameters.append("&section=").append(options.getSearchField());
    }
    if (options.getRecordText() != null) {
      parameters.append("&srchf=");
      parameters.append(EncoderDecoder.encode(options.getRecordText()));
    }
    // Format, credential and channel strings go into extraParameters, joined with '&' only after a
    // first entry so none leads with '&'.
    final String formatString = connectionParams.toString();
    if (formatString != null) {
      if (extraParameters.length() > 0) {
        extraParameters.append('&');
      }
      extraParameters.append(formatString);
    }
    final String credentialString = credentials.toString();
    if (credentialString != null) {
      if (extraParameters.length() > 0) {
        extraParameters.append('&');
      }
      extraParameters.append(credentialString);
    }
    final String requestString = this.parameterSpecs.toString();
    if (requestString != null) {
      // The '&' always fits because parameters begins with cmd=.
      parameters.append('&').append(requestString);
    }
    final String channelString = displayOptions.toString();
    if (channelString != null) {
      if (extraParameters.length() > 0) {
        extraParameters.append('&');
      }
      extraParameters.append(channelString);
    }
    final String parametersString = parameters.toString();
    final String extraParametersString = extraParameters.toString();
    final URL documentUrl = host == null ? null : host.getDocumentURL();
    try {
      // Resolves a relative report path against the document URL; with no document URL the path
      // must be absolute.
      final URL url = new URL(documentUrl, urlString.toString());
      urlString = new StringBuffer(url.toString());
    }
    catch (MalformedURLException murle) {
      System.err.println("Invalid URL: <" + documentUrl + "> + <" + urlString.toString() + ">");
      // A null request is skipped by executeRequest.
      return null;
    }
    // Kept without the query parameters; HttpRequest posts them or rebuilds them in getFullUrl.
    final String urlWithoutParameters = urlString.toString();
    // Without reliable post data, all parameters go into the URL.
    if (!Environment.canReliablyPostData() && parametersString.length() > 0) {
      urlString.append('&').append(parametersString);
    }
    if (!Environment.canReliablyPostData() && extraParametersString.length() > 0) {
      urlString.append('&').append(extraParametersString);
    }
    URL url = null;
    try {
      url = new URL(urlString.toString());
    } catch (MalformedURLException murle) {
      System.err.println("Invalid URL: <" + urlString.toString() + ">");
      return null;
    }
    // Service the request.
    if (options.getKind() == 10) {
      return new EmfHttpRequest(this.host, url, urlWithoutParameters, parametersString, 
          extraParametersString, listener);
    } else {
      return new HttpRequest(this.host, url, urlWithoutParameters, parametersString,
          extraParametersString, listener);
    }
  }

  /**
   * Map from an action code to a command name.
   */
  private String getCommandName(final int action) {
    switch (action) {
      case 1: return "get_pg";
      case 2: return "get_ttl";
      case 3: return "nav";
      case 4: return "get_lpg";
      case 5: return "rfsh";
      case 6: return "srch";
      case 7: return "bsrch";
      case 8: return "chrt_dd";
      case 9: return "map_dd";
      case 10: return "export";
      default: return "";
    }
  }

  /**
   * Builds the colon-separated subreport key sent with the subrpt parameter.
   */
  private String encodeSectionKey(final PageIdentifier section) {
    return new StringBuffer().append(section.getReportName()).append(':')
                       .append(section.getRevision()).append(':')
                       .append(IntArrayUtil.toDashString(section.getPath()))
                       .append(':').append(section.getDocumentId()).append(':')
                       .append(section.getViewPoint().x).append('-')
                       .append(section.getViewPoint().y).toString();
  }

  /**
   * Mapping from an export format to an export format code. 
   */
  private String getExportFormatCode(final int exportFormat) {
    switch (exportFormat) {
      case 0: return "u2fcr:0";
      // pageTicket 2144 is the same threshold as action 1 in supportsAction: from there crxf codes
      // are used, below it the u2f codes.
      case 1: return pageTicket >= TICKET_2144 ? "crxf_wordw:0" : "u2fwordw:0";
      case 2: return pageTicket >= TICKET_2144 ? "crxf_xls:9" : "u2fxls:5";
      case 3: return pageTicket >= TICKET_2144 ? "crxf_rtf:0" : "u2frtf:0"; 
      case 4: return pageTicket >= TICKET_2144 ? "crxf_pdf:0" : "u2fpdf:0";
      // Formats 5 and 6 have no pageTicket-dependent fallback.
      case 5: return "crxf_xls:10";
      case 6: return "crxf_rtf:1";
      default: return "";
    }
  }

  /**
   * Fires a request to the server.
   */
  private void executeRequest(final ReportStream request)
  {
    if (request != null) {
      request.init();
    }
  }

  /**
   * Returns the full request URL for the given options.
   */
  public String getFormatLabel(final RequestOptions options)
  {
    // Builds the request without executing it, so the null listener is never used and closed is
    // left as it was; the URL includes the extra parameters.
    return createRequest(false, options, null).getFullUrl();
  }
}
