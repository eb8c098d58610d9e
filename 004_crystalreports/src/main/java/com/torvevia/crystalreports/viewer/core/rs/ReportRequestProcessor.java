/*
 * Serves one viewer request against a report source and reports the outcome through the inherited
 * listener. init starts and attaches the listener, prepares the request and branches on its
 * numeric type. Stream-producing types (page, totaller, refresh, export, export info) get a
 * background reader object, and openStream supplies their data. Group search, page count, text
 * search and drill are answered at once by publishing a result and then a null. Every SDK call
 * receives a request-context adapter built from the Context and the report state info. On an SDK
 * failure, handleError sets the shared failed flag, stores the exception on the channel and
 * publishes prompt records before an error record.
 */
package com.torvevia.crystalreports.viewer.core.rs;

import com.torvevia.crystalreports.viewer.core.AbstractReportHandler;
import com.torvevia.crystalreports.viewer.core.ExportFileReader;
import com.torvevia.crystalreports.viewer.core.Context;
import com.torvevia.crystalreports.viewer.core.Owner;
import com.torvevia.crystalreports.viewer.core.DrillTarget;
import com.torvevia.crystalreports.viewer.core.ViewerOptions;
import com.torvevia.crystalreports.viewer.core.LocaleStrings;
import com.torvevia.crystalreports.viewer.core.ReportTaskListener;
import com.torvevia.crystalreports.viewer.core.IntResult;
import com.torvevia.crystalreports.viewer.core.ReaderTask;
import com.torvevia.crystalreports.viewer.core.IntStringRecord;
import com.torvevia.crystalreports.viewer.core.StringResultReader;
import com.torvevia.crystalreports.viewer.core.ParameterFieldInfo;
import com.torvevia.crystalreports.viewer.core.DatabaseLogOnSpec;
import com.torvevia.crystalreports.viewer.core.ParameterValue;
import com.torvevia.crystalreports.viewer.core.ReportState;
import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.IParameterFieldRangeValue;
import com.dranetor.sdk.occa.report.data.IParameterFieldValue;
import com.dranetor.sdk.occa.report.data.ParameterDefaultValueDisplayType;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.ParameterValueRangeKind;
import com.dranetor.sdk.occa.report.data.RangeValueBoundType;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.definition.ImageFormat;
import com.dranetor.sdk.occa.report.exportoptions.CharacterSeparatedValuesExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.DataOnlyExcelExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.EditableRTFExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ExcelExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.IExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.PDFExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.PageBasedExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.RTFWordExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.exportoptions.XMLExportFormatOptions;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.lib.ReportSDKLogonException;
import com.dranetor.sdk.occa.report.lib.ReportSDKParameterFieldException;
import com.dranetor.sdk.occa.report.reportsource.IDrillDownRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IFindGroupRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IFindTextRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IGetExportInfoRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IPageRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IPromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.IRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ISubreportRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID;
import com.dranetor.sdk.occa.report.reportsource.ITotallerRequestContext;
import com.dranetor.sdk.occa.report.reportsource.PromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.SearchMode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Passes itself to the reader objects it creates in init; one instance is bound to the one Context
 * given to its constructor.
 */
public class ReportRequestProcessor extends AbstractReportHandler implements
    ReportTaskListener, ReportState {

  /**
   * Receives the pending exception in handleError and supplies the state info used by both prompt
   * queries.
   */
  private RSReportChannel reportSession;
  private IReportSource reportSource;
  /**
   * The request being served; every context adapter below reads its values from it.
   */
  private Context request;
  /**
   * Handed to every request context built in this class; the prompt queries use the channel's
   * state info instead of this field.
   */
  private IReportStateInfo stateInfo;
  /**
   * Cleared by init and set only by handleError; isNotFailed and isSuccessful both return its
   * negation.
   */
  private boolean failed;

  /**
   * Encoding for export-info text in openStream, also exposed through getCharset so the consumer
   * can decode those bytes with the same charset.
   */
  private static String charset = "UTF-8";

  public ReportRequestProcessor(RSReportChannel reportSession, Owner owner,
      IReportSource source, Context request, IReportStateInfo stateInfo,
      ViewerOptions options) {
    super(owner, request, options);

    this.reportSession = reportSession;
    this.reportSource = source;
    this.request = request;
    this.stateInfo = stateInfo;
  }

  public void init() {
    this.failed = false;

    // The listener is started and this processor attached before the request is prepared or any
    // result is published.
    this.listener.start(this.request);
    this.listener.attach(this);

    this.request.prepare();

    // Codes 1, 2, 5, 10 and 12 are exactly the ones openStream serves; for them init creates a
    // reader and returns without publishing the trailing null.
    switch (this.request.getRequestType()) {
    case 1:
    case 2:
    case 5:
      new ReaderTask(this.request, this, this.listener, this.document.getLocaleStrings());
      return;
    case 10:
      new ExportFileReader(this.request, this, this.listener, this.document.getLocaleStrings());
      return;
    case 12:
      new StringResultReader(this.request, this, this.listener, this.document.getLocaleStrings());
      return;
    }

    // Commands that don't need a background task.

    try {
      // The remaining codes are answered synchronously; any code not listed here publishes nothing
      // but the trailing null.
      switch (this.request.getRequestType()) {
      case 3:
        sendFoundGroup();
        break;
      case 4:
        sendPageCount();
        break;
      case 6:
        sendFoundText();
        break;
      case 8:
        sendDrillTarget();

        break;
      }
    } catch (ReportSDKExceptionBase e) {
      // handleError publishes its prompt and error records, so they come before the null below.
      handleError(e);
    }

    // Reached on every synchronous path, after any result or error records, including when a drill
    // hit nothing.
    this.listener.publish(null);
  }

  public InputStream openStream() {
    try {
      switch (this.request.getRequestType()) {
      case 10:
        // A page context is used, so the request's page number and incomplete-page flags travel
        // with the export call.
        return this.reportSource.export(
            createExportOptions(),
            new PageRequestContext(this.request, this.stateInfo));
      case 12:
        ExportInfoRequestContext exportInfoContext = new ExportInfoRequestContext(
            this.request, this.stateInfo);

        // Unlike the other contexts, this one stores what its setters receive, so both values must
        // be set before getExportInfo is called.
        exportInfoContext.setExportFormatName(this.request
            .getExportFormatName());
        exportInfoContext.setExportInfoType(this.request.getExportInfoType());

        String exportInfo = this.reportSource.getExportInfo(exportInfoContext);

        // The text is encoded with the shared charset; if that encoding is unsupported, the catch
        // below returns an empty stream.
        return new ByteArrayInputStream(exportInfo.getBytes(charset));
      case 2:
        return this.reportSource.getTotaller(new TotallerRequestContext(
            this.request, this.stateInfo));
      case 5:
        // No break: after the refresh, control falls through to case 1 and the requested page is
        // returned from the refreshed report.
        this.reportSource.refresh();
      case 1:
        return this.reportSource.getPage(new PageRequestContext(this.request,
            this.stateInfo));
      }
    } catch (ReportSDKExceptionBase e) {
      handleError(e);

      // An empty stream rather than null is returned; the failure shows through the failed flag
      // and the published records.
      return new ByteArrayInputStream(new byte[0]);
    } catch (UnsupportedEncodingException e) {
      // handleError is not called here, so failed stays false and no error record is published.
      return new ByteArrayInputStream(new byte[0]);
    }

    // Any type code other than the five above yields null.
    return null;
  }

  /**
   * Empty; the fields are plain references and nothing is closed or released.
   */
  public void dispose() {

  }

  public boolean isNotFailed() {
    return !this.failed;
  }

  /**
   * The page context carries the request's incomplete-page-count flag, which the report source may
   * use when counting.
   */
  private void sendPageCount() throws ReportSDKExceptionBase {

    int count = this.reportSource.getLastPageNumber(new PageRequestContext(
        this.request, this.stateInfo));

    this.listener.publish(new IntResult(count));
  }

  /**
   * The group path is copied from the request when FindGroupRequestContext is built; the result is
   * published as a page number.
   */
  private void sendFoundGroup() throws ReportSDKExceptionBase {

    int pageNumber = this.reportSource.findGroup(new FindGroupRequestContext(
        this.request, this.stateInfo));

    this.listener.publish(new IntResult(pageNumber));
  }

  /**
   * FindTextRequestContext fixes the direction to forward, so the search always runs forward from
   * the request's page.
   */
  private void sendFoundText() throws ReportSDKExceptionBase {

    int pageNumber = this.reportSource.findText(new FindTextRequestContext(
        this.request, this.stateInfo));

    this.listener.publish(new IntResult(pageNumber));
  }

  /**
   * drillGraph hit-tests the request's drill position on the current page; a null result publishes
   * nothing here, leaving only init's trailing null.
   */
  private void sendDrillTarget() throws ReportSDKExceptionBase {

    ITotallerNodeID totallerNodeID = this.reportSource
        .drillGraph(new DrillDownRequestContext(this.request, this.stateInfo));

    if (totallerNodeID == null) {
      return;
    }

    // The SDK path of Integer objects becomes an int array; a path of 0 and 3 becomes {0, 3}, and
    // a null path gives a null array.
    int[] groupPath = TotallerNodeId.toIntArray(totallerNodeID.getGroupPath());
    String groupName = totallerNodeID.getGroupName();

    this.listener.publish(new DrillTarget(groupPath, groupName));
  }

  /**
   * Maps the request's export code 0 to 8 to an SDK format and option object; for example, code 4
   * gives PDF with PDFExportFormatOptions, and any other code returns null.
   */
  private IExportOptions createExportOptions() {
    ReportExportFormat format;

    Object formatOptions = null;

    switch (this.request.getExportFormat()) {
    case 0:
      // The native format gets no option object, so formatOptions stays null and the page-range
      // step below is skipped.
      format = ReportExportFormat.crystalReports;
      break;
    case 1:
      format = ReportExportFormat.MSWord;
      formatOptions = new RTFWordExportFormatOptions();
      break;
    case 2:
      format = ReportExportFormat.MSExcel;
      formatOptions = new ExcelExportFormatOptions();
      break;
    case 3:
      format = ReportExportFormat.RTF;
      formatOptions = new RTFWordExportFormatOptions();
      break;
    case 4:
      format = ReportExportFormat.PDF;
      formatOptions = new PDFExportFormatOptions();
      break;
    case 5:
      format = ReportExportFormat.recordToMSExcel;
      formatOptions = new DataOnlyExcelExportFormatOptions();
      break;
    case 6:
      format = ReportExportFormat.editableRTF;
      formatOptions = new EditableRTFExportFormatOptions();
      break;
    case 7:
      format = ReportExportFormat.characterSeparatedValues;
      formatOptions = new CharacterSeparatedValuesExportFormatOptions();
      break;
    case 8:
      format = ReportExportFormat.XML;
      formatOptions = new XMLExportFormatOptions();
      break;
    default:
      return null;
    }

    // The start and end pages are applied only when the option object is page-based; which option
    // classes qualify is decided by the SDK's class hierarchy.
    if (formatOptions instanceof PageBasedExportFormatOptions) {
      PageBasedExportFormatOptions pOptions = (PageBasedExportFormatOptions) formatOptions;

      pOptions.setStartPageNumber(this.request.getStartPage());
      pOptions.setEndPageNumber(this.request.getEndPage());
    }

    IExportOptions options = new ExportOptions();

    options.setExportFormatType(format);
    options.setFormatOptions(formatOptions);

    return options;
  }

  /**
   * Sets failed, stores the exception on the channel, then publishes prompts and an
   * IntStringRecord whose code is 54 for logon or parameter errors and -1 otherwise.
   */
  private void handleError(ReportSDKExceptionBase error) {
    this.failed = true;

    // Stored before any prompt query runs, so the channel holds the exception even if a query
    // below fails too.
    this.reportSession.setPendingException(error);

    int code = 54;

    if (error instanceof ReportSDKLogonException) {
      sendLogOnPrompts();
    } else if (error instanceof ReportSDKParameterFieldException) {
      sendParameterPrompts();
    } else {
      code = -1;

      // Only errors that need no prompt are recorded on the request here; the prompt paths record
      // only failures of their own queries.
      this.request.recordError(error);
    }

    // Published last, after any DatabaseLogOnSpec or parameter records, with the exception's
    // message as text.
    this.listener.publish(new IntStringRecord(code, error.getMessage()));
  }

  /**
   * Marks the request as prompting, then publishes one DatabaseLogOnSpec for each connection the
   * report source returns.
   */
  private void sendLogOnPrompts() {
    this.request.beginPrompt();

    IPromptingRequestInfo promptInfo = new PromptingRequestInfo();

    // Same query settings as sendParameterPrompts: setAll(false) and on-demand subreports
    // included.
    promptInfo.setAll(false);
    promptInfo.setIncludeOndemandSubreport(true);

    // Uses the channel's state info, not the stateInfo field.
    promptInfo.setReportStateInfo(this.reportSession.getReportStateInfo());

    try {
      ConnectionInfos lowLevelScratch = this.reportSource
          .getPromptDatabaseLogOnInfos(promptInfo);

      int count = lowLevelScratch.size();
      for (int i = 0; i < count; ++i) {
        ConnectionInfo sdkInfo = (ConnectionInfo) lowLevelScratch
            .getConnectionInfo(i);
        // Raw, low level strings. Do not localize.
        String serverName = sdkInfo.getAttributes().getStringValue(
            "Server Name");
        String databaseName = sdkInfo.getAttributes().getStringValue(
            "Database Name");
        String reportName = sdkInfo.getAttributes().getStringValue(
            "ReportName");
        // Server, database and report name come from the connection's attribute bag under fixed
        // keys; the user name is the connection's own.
        String defaultUserName = sdkInfo.getUserName();

        this.listener.publish(new DatabaseLogOnSpec(serverName, databaseName,
            reportName, defaultUserName));
      }
    } catch (ReportSDKExceptionBase e) {
      // A failed query is recorded, yet handleError still publishes its code-54 record afterwards.
      this.request.recordError(e);
    }
  }

  /**
   * For each field, publishes a header carrying the default and current value counts, then the
   * values, so a consumer splits the stream by those counts; a field with 2 defaults and 1 current
   * value yields 4 records.
   */
  private void sendParameterPrompts() {
    this.request.beginPrompt();

    LocaleStrings localeStrings = this.document.getLocaleStrings();

    IPromptingRequestInfo promptInfo = new PromptingRequestInfo();

    promptInfo.setAll(false);
    promptInfo.setIncludeOndemandSubreport(true);

    promptInfo.setReportStateInfo(this.reportSession.getReportStateInfo());

    try {
      Fields lowLevelScratch = this.reportSource
          .getPromptParameterFields(promptInfo);

      int count = lowLevelScratch.size();
      for (int i = 0; i < count; ++i) {
        ParameterField sdkField = (ParameterField) lowLevelScratch
            .getField(i);

        // Called before the header and range are built, so createParameterRange reads the limits
        // after clamping.
        RSReportChannel.clampParameterLimits(sdkField);

        // The channel's kind code is used for the range and every value of this field.
        int valueType = RSReportChannel.toValueKind(sdkField.getType());

        Values defaultValues = sdkField.getDefaultValues();
        int defaultValueCount = defaultValues.size();
        Values currentValues = sdkField.getCurrentValues();
        int currentValueCount = currentValues.size();

        // The display flag is true only for displayDescriptionOnly; the range kind passes through
        // mapRangeKind.
        this.listener.publish(new ParameterFieldInfo(localeStrings, sdkField
            .getName(), sdkField.getReportName(), valueType, mapRangeKind(sdkField
            .getValueRangeKind()), sdkField.getAllowMultiValue(), sdkField
            .getAllowNullValue(), sdkField.getDescription(), sdkField
            .getDefaultValueDisplayType() == ParameterDefaultValueDisplayType.displayDescriptionOnly, sdkField
            .getAllowCustomCurrentValues(), sdkField.getEditMask(), sdkField
            .getIsOptionalPrompt(), createParameterRange(sdkField, valueType), defaultValueCount, currentValueCount));
        // Actual values follow, first the default ones,
        // then the current ones.

        for (int j = 0; j < defaultValueCount; ++j) {
          this.listener.publish(createParameterValue(
              (IParameterFieldValue) defaultValues.getValue(j), valueType));
        }

        for (int j = 0; j < currentValueCount; ++j) {
          this.listener.publish(createParameterValue(
              (IParameterFieldValue) currentValues.getValue(j), valueType));
        }
      }
    } catch (ReportSDKExceptionBase e) {
      this.request.recordError(e);
    }
  }

  /**
   * SDK values 0 and 2 pass through unchanged; every other value, including 1, maps to 1.
   */
  private static int mapRangeKind(ParameterValueRangeKind kind) {
    switch (kind.value()) {
    case 0:
      return 0;
    case 2:
      return 2;
    default:
      return 1;
    }
  }

  /**
   * Builds the field's limit range, with a bound inclusive exactly when it is present; a minimum
   * of 10 and no maximum gives start 10 included and end null not included.
   */
  private ParameterValue createParameterRange(ParameterField sdkField,
      int valueType) {
    // Limits of value type 4 are passed as value type 0.
    if (valueType == 4) {
      valueType = 0;
    }

    IParameterFieldDiscreteValue minValue = sdkField.getMinimumValue();
    Object scratch;
    scratch = null;
    if (minValue != null) {
      scratch = minValue.getValue();
    }

    // A missing minimum object and a minimum holding null both give an open start.
    boolean includeStart = scratch != null;

    IParameterFieldDiscreteValue maxValue = sdkField.getMaximumValue();
    Object scratch2;
    scratch2 = null;
    if (maxValue != null) {
      scratch2 = maxValue.getValue();
    }

    boolean includeEnd = scratch2 != null;

    // Both bound descriptions are null because limits carry none.
    return ParameterValue.fromRange(this.document.getLocaleStrings(), valueType, scratch,
        includeStart, null, scratch2, includeEnd, null);
  }

  /**
   * Turns one SDK value into a ParameterValue of the given kind: discrete values keep their
   * description, and ranges take their inclusive flags from the bound types.
   */
  private ParameterValue createParameterValue(IParameterFieldValue rsValue,
      int valueType) {
    if (rsValue instanceof IParameterFieldDiscreteValue) {
      IParameterFieldDiscreteValue discreteValue = (IParameterFieldDiscreteValue) rsValue;
      return ParameterValue.fromObject(this.document.getLocaleStrings(), valueType,
          discreteValue.getValue(), discreteValue.getDescription());
    }

    if (rsValue instanceof IParameterFieldRangeValue) {
      IParameterFieldRangeValue rangeValue;
      rangeValue = (IParameterFieldRangeValue) rsValue;
      return ParameterValue.fromRange(this.document.getLocaleStrings(), valueType,
          rangeValue.getBeginValue(), rangeValue
              .getLowerBoundType() == RangeValueBoundType.inclusive, null,
          rangeValue.getEndValue(), rangeValue.getUpperBoundType() == RangeValueBoundType.inclusive, null);
    }

    // Any other value type yields null, which the callers publish unchanged.
    return null;
  }

  /**
   * Reads the same flag as isNotFailed.
   */
  public boolean isSuccessful() {
    return !this.failed;
  }

  /**
   * Returns the static charset used to encode export-info text in openStream.
   */
  public String getCharset() {
    return ReportRequestProcessor.charset;
  }

  /**
   * Context for getExportInfo; the only context here whose setters store values, filled by
   * openStream before the call.
   */
  private static class ExportInfoRequestContext extends BaseRequestContext
      implements IGetExportInfoRequestContext {

    private String exportFormatName;
    private String exportInfoType;

    public String getExportInfoType() {
      return exportInfoType;
    }

    public void setExportInfoType(String exportInfoType) {
      this.exportInfoType = exportInfoType;
    }

    public String getExportFormatName() {
      return exportFormatName;
    }

    public void setExportFormatName(String exportFormatName) {
      this.exportFormatName = exportFormatName;
    }

    public ExportInfoRequestContext(Context request, IReportStateInfo stateInfo) {
      super(request, stateInfo);
    }

  }

  /**
   * Totaller context with fixed values: no node limits, no root path, zero levels past root and
   * starting child zero; the totaller node comes from the base context.
   */
  private static class TotallerRequestContext extends BaseRequestContext
      implements ITotallerRequestContext {

    public TotallerRequestContext(Context request, IReportStateInfo stateInfo) {
      super(request, stateInfo);
    }

    public ArrayList getMaxNodeCounts() {
      return null;
    }

    public void setMaxNodeCounts(ArrayList counts) {
      // No-op
    }

    public int getNumberLevelsPastRoot() {
      return 0;
    }

    public void setNumberLevelsPastRoot(int numberLevelsPastRoot) {
      // No-op
    }

    public IGroupPath getRootGroupPath() {
      return null;
    }

    public void setRootGroupPath(IGroupPath rootGroupPath) {
      // No-op
    }

    public int getStartingChildNumber() {
      return 0;
    }

    public void setStartingChildNumber(int startingChildNumber) {
      // No-op
    }
  }

  /**
   * Page context that adds the request's drill position; getDrillPosition must return non-null
   * because its x and y are read directly.
   */
  private static class DrillDownRequestContext extends PageRequestContext
      implements IDrillDownRequestContext {

    public DrillDownRequestContext(Context request, IReportStateInfo stateInfo) {
      super(request, stateInfo);
    }

    public int getXPosition() {
      return this.request.getDrillPosition().x;
    }

    public void setXPosition(int pos) {
      // No-op
    }

    public int getYPosition() {
      return this.request.getDrillPosition().y;
    }

    public void setYPosition(int pos) {
      // No-op
    }

  }

  /**
   * Page context that adds the request's search text and a fixed forward direction; the setters
   * are ignored.
   */
  private static class FindTextRequestContext extends PageRequestContext
      implements IFindTextRequestContext {

    public FindTextRequestContext(Context request, IReportStateInfo stateInfo) {
      super(request, stateInfo);
    }

    public String getText() {
      return this.request.getSearchText();
    }

    public void setText(String text) {
      // No-op
    }

    public SearchMode getSearchDirection() {
      return SearchMode.forward;
    }

    public void setSearchDirection(SearchMode mode) {
      // No-op
    }
  }

  /**
   * Context whose group path is built once at construction, so later changes to the request's path
   * are not seen.
   */
  private static class FindGroupRequestContext extends BaseRequestContext
      implements IFindGroupRequestContext {

    private final IGroupPath groupPath;

    public FindGroupRequestContext(Context request, IReportStateInfo stateInfo) {
      super(request, stateInfo);

      // The request's path must be non-null here because its length is read; {1, 4} becomes a
      // GroupPath holding Integer 1 and Integer 4.
      int[] scratch = this.request.getGroupPath();

      this.groupPath = new GroupPath();
      for (int i = 0; i < scratch.length; ++i) {
        this.groupPath.add(new Integer(scratch[i]));
      }
    }

    public IGroupPath getGroupPath() {
      return this.groupPath;
    }

    public void setGroupPath(IGroupPath path) {
      // No-op
    }
  }

  /**
   * Reads page number and incomplete-page flags from the request on every call rather than caching
   * them; the setters are ignored.
   */
  private static class PageRequestContext extends BaseRequestContext
      implements IPageRequestContext {

    public PageRequestContext(Context request, IReportStateInfo stateInfo) {
      super(request, stateInfo);
    }

    public int getPageNumber() {
      return this.request.getPageNumber();
    }

    public void setPageNumber(int page) {
      // No-operation.
    }

    public void setAllowIncompletePage(boolean allow) {
      // NO-OP
    }

    public boolean IsAllowIncompletePage() {
      return this.request.isAllowIncompletePage();
    }

    public void setAllowIncompletePageCount(boolean allow) {
      // NO-OP
    }

    public boolean IsAllowIncompletePageCount() {
      return this.request.isAllowIncompletePageCount();
    }
  }

  /**
   * Wraps an int path as an SDK totaller node; both names are empty strings and the setters are
   * ignored.
   */
  private static class TotallerNodeId implements ITotallerNodeID {

    private final IGroupPath groupPath = new GroupPath();

    public TotallerNodeId(int[] ids) {
      for (int i = 0; i < ids.length; ++i) {
        this.groupPath.add(new Integer(ids[i]));
      }
    }

    public String getGroupName() {
      return "";
    }

    public void setGroupName(String name) {
      // No-op
    }

    public String getGroupNamePath() {
      return "";
    }

    public void setGroupNamePath(String path) {
      // No-op
    }

    public IGroupPath getGroupPath() {
      return this.groupPath;
    }

    public void setGroupPath(IGroupPath path) {
      // No-op
    }

    /**
     * Converts a node's group path back to ints, the reverse of the constructor; null in gives
     * null out.
     */
    public static int[] toIntArray(IGroupPath gp) {
      if (gp == null) {
        return null;
      }

      int size = gp.size();

      int[] result = new int[size];

      for (int i = 0; i < size; ++i) {
        // Each element must be an Integer; any other type throws ClassCastException.
        result[i] = ((Integer) gp.get(i)).intValue();
      }

      return result;
    }
  }

  /**
   * Subreport context; each getter reads the request's subreport object, so getSubreport must stay
   * non-null while this context is used.
   */
  private static class SubreportRequestContext implements
      ISubreportRequestContext {

    private Context request;
    private final ITotallerNodeID totallerNodeId;

    public SubreportRequestContext(Context request) {
      this.request = request;
      // The totaller node is built only when the subreport has a group path; otherwise
      // getTotallerNodeID returns null.
      this.totallerNodeId = this.request.getSubreport().getGroupPath() == null ? null
          : new TotallerNodeId(this.request.getSubreport().getGroupPath());
    }

    public int getPageNumber() {
      return this.request.getSubreport().getPageNumber();
    }

    public void setPageNumber(int pageNumber) {
      // No-op
    }

    public String getSubreportName() {
      return this.request.getSubreport().getName();
    }

    public void setSubreportName(String name) {
      // No-op
    }

    public ITotallerNodeID getTotallerNodeID() {
      return this.totallerNodeId;
    }

    public void setTotallerNodeID(ITotallerNodeID requestTotallerNodeID) {
      // No-op
    }

    public int getXOffset() {
      // A null offset gives 0 on both axes.
      return this.request.getSubreport().getOffset() == null ? 0 : this.request
          .getSubreport().getOffset().x;
    }

    public void setXOffset(int xOffset) {
      // No-op
    }

    public int getYOffset() {
      return this.request.getSubreport().getOffset() == null ? 0 : this.request
          .getSubreport().getOffset().y;
    }

    public void setYOffset(int yOffset) {
      // No-op
    }
  }

  /**
   * Common request context; the subreport context and totaller node are fixed when it is
   * constructed, and all setters are ignored.
   */
  private static class BaseRequestContext implements IRequestContext {

    /**
     * Package-private so subclasses read the request directly in their getters.
     */
    Context request;

    private IReportStateInfo reportStateInfo;
    private ISubreportRequestContext subreportContext;
    private ITotallerNodeID totallerNodeId;
    private PropertyBag clientCapability;

    public BaseRequestContext(Context request, IReportStateInfo stateInfo) {
      this.request =request;
      this.reportStateInfo = stateInfo;

      // A subreport context exists only when the request names a subreport.
      this.subreportContext = this.request.getSubreport() == null ? null
          : new SubreportRequestContext(this.request);

      this.totallerNodeId = this.request.getTotallerPath() == null ? null
          : new TotallerNodeId(this.request.getTotallerPath());


    // clientCapability stays null when isBitmapFormat returns true, and only the ImageFormat key
    // is set otherwise.
    if (!this.request.isBitmapFormat()) {
      // Ask the server for bitmap images.

      this.clientCapability = new PropertyBag();

      this.clientCapability.putIntValue("ImageFormat",
          ImageFormat.bitmap.value());
    }
    }

    @Override
    public ISubreportRequestContext getSubreportRequestContext() {
      return this.subreportContext;
    }

    @Override
    public void setSubreportRequestContext(ISubreportRequestContext param0) {
      // No-op
    }

    @Override
    public ITotallerNodeID getTotallerNodeID() {
      return this.totallerNodeId;
    }

    @Override
    public void setTotallerNodeID(ITotallerNodeID param0) {
      // No-op
    }

    @Override
    public IReportStateInfo getReportStateInfo() {
      return this.reportStateInfo;
    }

    @Override
    public void setReportStateInfo(IReportStateInfo param0) {
      // No-op
    }

    @Override
    public PropertyBag getClientCapability() {
      return this.clientCapability;
    }

    @Override
    public void setClientCapability(PropertyBag capability) {
      // No-op
    }

  }


}
