/*
 * Extends the Event2 consumer so that each incoming RecordReader becomes a RecordHandler, which
 * reads against this context. The context collects the parsed data: session id, path indices,
 * text, parameter field and error info. It forwards parameters, settings, export options and
 * name-value pairs to a ParameterizedReportSource handler when one is attached. At end of input it
 * uses any stored error to decide whether to stop, or, for error 54, to retry loading and register
 * with the document again.
 */
package com.torvevia.crystalreports.viewer.core;

class RecordContext extends Event2
{
  private int sessionId;
  private int[] pathIndices;
  private String text;
  private int recordCount;
  private ParameterInfo reportSource;
  private ExportOptionKeys parameterField;
  private ErrorInfo errorInfo;
  /**
   * Cleared by the short constructor. At end of input with no error, processRecord returns
   * !expectsResult, so those contexts end their worker while others keep waiting.
   */
  private boolean expectsResult = true;

  protected ReportSource handler;

  RecordContext(ViewerContext host, ReportDocument source, ReportSource handler) {
    this("ServerMessage", host, source, handler);
    expectsResult = false;
  }

  RecordContext(String consumerName, ViewerContext host, ReportDocument source, ReportSource handler) {
    super(consumerName, host, source);

    this.handler = handler;
  }

  ReportSource getHandler()
  {
    return handler;
  }

  int getHandlerCount()
  {
    return handler == null ? 0 : handler.getFormat();
  }

  void setHandlerFlags(int mask)
  {
    if (handler != null)
      handler.raiseFormat(mask);
  }

  int getHandlerFlags()
  {
    return handler instanceof ParameterizedReportSource ? ((ParameterizedReportSource)handler).getFormat2() : 0;
  }

  void setHandlerCounter(int index)
  {
    if (handler instanceof ParameterizedReportSource)
      ((ParameterizedReportSource)handler).setFormat(index);
  }

  int getSessionId()
  {
    return sessionId;
  }

  void setSessionId(int value) {
    sessionId = value;
  }

  int[] getPathIndices() {
    return pathIndices;
  }

  void setPathIndices(int[] value) {
    pathIndices = value;
  }

  String getText() {
    return text;
  }

  void setText(String value) {
    text = value;
  }

  int getRecordCount() {
    return recordCount;
  }

  void setRecordCount(int value) {
    recordCount = value;
  }

  ParameterInfo getReportSource() {
    return reportSource;
  }

  void setReportSource(ParameterInfo value) {
    reportSource = value;

    if (handler instanceof ParameterizedReportSource)
      ((ParameterizedReportSource)handler).addParameter(value);
  }

  void setViewOptions(GroupInfo value) {
    if (handler instanceof ParameterizedReportSource)
      ((ParameterizedReportSource)handler).addSetting(value);
  }

  ExportOptionKeys getParameterField() {
    return parameterField;
  }

  void setParameterField(ExportOptionKeys value) {
    parameterField = value;

    if (handler instanceof ParameterizedReportSource)
      ((ParameterizedReportSource)handler).addExportOption(value);
  }

  void setFormatOptions(NameValue nameValue)
  {
    if (handler instanceof ParameterizedReportSource)
      ((ParameterizedReportSource)handler).addNameValue(nameValue);
  }

  void setError(ErrorInfo value)
  {
    // Code 0 clears any stored error; 52, 54 and 55 show a warning, 545 is stored silently, and
    // every other code shows an error message.
    int errorCode = value.getErrorCode();
    if (errorCode == 0) {
      errorInfo = null;
      return;
    }
    errorInfo = value;
    switch (errorCode) {
    case 52:
    case 54:
    case 55:
      host.showWarningMessage(errorInfo.getErrorText());
      break;
    case 545:
      break;
    default:
      host.showErrorMessage(errorInfo.getErrorText());
    }
  }

  public int getErrorCode()
  {
    return errorInfo == null ? 0 : errorInfo.getErrorCode();
  }

  public String getErrorText() {
    return errorInfo == null ? "" : errorInfo.getErrorText();
  }

  boolean processRecord(Record record)
  {
    // Records the base class handles through E_Object are done here; null and unhandled readers
    // fall through to the code below.
    if (super.processRecord(record)) {
      return true;
    }

    if (record == null) {
      // An error set through reportError ends the worker.
      if (hasErrorMessage()) {
        return true;
      }

      if (errorInfo != null) {
        int errorCode = errorInfo.getErrorCode();
        switch (errorCode)
        {
        // Error 54 is cleared first. If tryLoad succeeds, the context registers with the document
        // again and returns false, so the worker keeps waiting for new records.
        case 54:
          clearError();
          if (!(handler instanceof ParameterizedReportSource)) break;
          ParameterizedReportSource reportSource = (ParameterizedReportSource)handler;
          if (reportSource.tryLoad(this))
          {
            source.addConsumer(this);
            return false;
          }

        }

        // Any other stored error, or a failed retry, ends the worker.
        return true;
      }

      return !expectsResult;
    }

    if (record instanceof RecordReader) {
      RecordReader input = (RecordReader)record;
      String className = RecordHandler.getClassName(input.xorKey);
      if (className == null) {
        return false;
      }

      RecordHandler initObject = RecordHandler.create(input.xorKey);
      // A handler that fails to read is only logged; the record still counts as handled.
      if ((initObject == null) || (!initObject.read(input, this)))
      {
        System.err.println("Couldn't initialize an '" + className + "' " + "object.");
      }return true;
    }

    // A ready-made handler object skips reading and is applied directly through finish.
    if (record instanceof RecordHandler) {
      RecordHandler initObject = (RecordHandler)record;
      if (!initObject.finish(this)) {
        System.err.println("Couldn't initialize an 'EM_Object'.");
      }
      return true;
    }

    return false;
  }

  void clearError() {
    errorInfo = null;
    // Also clears the host's message display along with the stored error.
    host.clearMessage();
  }

  String describeSelf() {
    return "ServerMessage #" + consumerId;
  }
}
