/*
 * Services one request from the report viewer against a report source from the report SDK, writing
 * answers as records to the inherited sink. process resets the failure flag and wires the sink. It
 * then hands request types 1, 2, 5, 10 and 12 to a reader or export task, or answers types 3, 4, 6
 * and 8 itself, followed by a null quit record. openStream serves those same five types by calling
 * the report source with request-context adapters built from the error listener and report state.
 * Every SDK failure passes through handleError, which sets the flag that canContinue and isReady
 * report and may send logon or parameter prompts before the error message.
 */
package com.torvevia.crystalreports.viewer.core.rs;

import com.torvevia.crystalreports.viewer.core.ChangeEvent;
import com.torvevia.crystalreports.viewer.core.ChannelListener;
import com.torvevia.crystalreports.viewer.core.CoreStrings;
import com.torvevia.crystalreports.viewer.core.DatabaseLogonInfo;
import com.torvevia.crystalreports.viewer.core.DrillGraphResult;
import com.torvevia.crystalreports.viewer.core.ErrorListener;
import com.torvevia.crystalreports.viewer.core.ErrorMessage;
import com.torvevia.crystalreports.viewer.core.ExportInfoTask;
import com.torvevia.crystalreports.viewer.core.ExportTask;
import com.torvevia.crystalreports.viewer.core.FieldFormatter;
import com.torvevia.crystalreports.viewer.core.IntRecord;
import com.torvevia.crystalreports.viewer.core.PageSink;
import com.torvevia.crystalreports.viewer.core.ParameterFieldInfo;
import com.torvevia.crystalreports.viewer.core.ReportChannelBase;
import com.torvevia.crystalreports.viewer.core.ReportContext;
import com.torvevia.crystalreports.viewer.core.TslvReader;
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

public class ReportSourceHandler extends ReportChannelBase
      implements ChannelListener, PageSink
{
   /**
    * Session that owns this handler; it is told of every SDK error and supplies the report state
    * used in prompt requests.
    */
   private ReportSourceSession owner;
   private IReportSource reportSource;
   private ErrorListener errorListener;
   /**
    * Report state passed to every request context this handler builds.
    */
   private IReportStateInfo stateInfo;
   /**
    * Set by handleError and cleared at the start of each process call; canContinue and isReady
    * both return its negation.
    */
   private boolean failed;

   /**
    * Charset used to encode export info text in openStream and reported by getCharset.
    */
   private static String encoding = "UTF-8"; //$NON-NLS-1$ 

   public ReportSourceHandler(ReportSourceSession owner,
         ReportContext context,
         IReportSource reportSource,
         ErrorListener errorListener,
         IReportStateInfo stateInfo,
         ChangeEvent changeEvent)
   {
      super(context, errorListener, changeEvent);
      this.owner = owner;
      this.reportSource = reportSource;
      this.errorListener = errorListener;
      this.stateInfo = stateInfo;
   }

   /**
    * Dispatches the current request by type. Types answered here send at most one result record,
    * or prompt records plus an error message on failure, and then the null quit record; an
    * unlisted type such as 7 sends only the quit record.
    */
   public void process()
   {
      // Set up session objects.
      failed = false;
      // The listener and this handler are set on the sink before any reader or task is created,
      // because those objects receive the same sink.
      sink.setErrorListener(errorListener);
      sink.setListener(this);

      errorListener.prepare();
      switch (errorListener.getRequestType())
      {
         case 1:
         case 2:
         case 5:
            // Types 1, 2 and 5 are stream requests served by openStream; returning here means
            // process itself sends no quit record for them.
            new TslvReader(errorListener, this, sink, reportContext
                  .getCoreStrings());
            return;

         case 10:
            // Export request; openStream builds the export options from the listener's format code
            // and page range.
            new ExportTask(errorListener, this, sink, reportContext
                  .getCoreStrings());
            return;

         case 12:
            // Export info request; openStream wraps the text answer as bytes in the handler's
            // charset.
            new ExportInfoTask(errorListener, this, sink, reportContext
                  .getCoreStrings());
            return;

         // Other requests serviced in this method
         default: // continue
      }

      // Send one page, notification, or error answer.
      try
      {
         // Only types 3, 4, 6 and 8 reach this switch with an effect; any other type falls through
         // to the quit record.
         switch (errorListener.getRequestType())
         {
            case 4:
               sendLastPageNumber();
               break;

            case 3:
               sendGroupIndex();
               break;

            case 6:
               sendTextMatch();
               break;

            case 8:
               sendDrillGraph();
               break;
         }
      }
      catch (ReportSDKExceptionBase ex)
      {
         // handleError has already sent the error message, so only the quit record follows.
         handleError(ex);
      }
      sink.send(null); // tell reader to quit

   }

   
   /**
    * Builds the input stream for request types 1, 2, 5, 10 and 12. Any other type yields null. An
    * SDK failure is routed through handleError and yields an empty stream, so the caller still has
    * a stream to read. An encoding failure yields an empty stream with no error reported.
    */
   public InputStream openStream()
   {
      try
      {
         switch (errorListener.getRequestType())
         {
            case 1:
               // Type 1 uses a page context whose page number and incomplete-page flags are read
               // from the listener.
               return reportSource.getPage(new PageRequestContext(errorListener,
                     stateInfo));
            case 2:
               // Type 2 uses a totaller context whose totaller-specific options are all null or 0.
               return reportSource
                     .getTotaller(new TotallerRequestContext(errorListener,
                           stateInfo));
            case 5:
               // Type 5 refreshes the report source, then fetches the page exactly as type 1 does.
               reportSource.refresh();
               return reportSource.getPage(new PageRequestContext(errorListener,
                     stateInfo));
            case 10:
               // buildExportOptions returns null for a format code outside 0 to 8, and that null
               // is passed on to export as is.
               return reportSource.export(buildExportOptions(),
                     new PageRequestContext(errorListener, stateInfo));
            case 12:
               // The export info context carries the listener's format name and info type in
               // addition to the base context data.
               ExportInfoRequestContext requestContext = new ExportInfoRequestContext(
                     errorListener, stateInfo);
               requestContext
                     .setExportFormatName(errorListener.getExportFormatName());
               requestContext.setExportInfoType(errorListener
                     .getExportInfoType());
               String exportInfo = reportSource.getExportInfo(requestContext);
               // Encoded in the same charset that getCharset reports, so a reader can decode it
               // with that value.
               return new ByteArrayInputStream(exportInfo
                     .getBytes(encoding));
         }
         return null;
      }
      catch (ReportSDKExceptionBase ex)
      {
         handleError(ex);
         return new ByteArrayInputStream(new byte[0]);
      }
      catch (UnsupportedEncodingException ex)
      {
         return new ByteArrayInputStream(new byte[0]);
      }
   }

   
   public void onComplete()
   {
   }

   // prevents further sends
   public boolean canContinue()
   {
      // Returns false once handleError has run during the current process call.
      return !failed;
   }

   // ******** Support Methods
   private void sendLastPageNumber() throws ReportSDKExceptionBase
   {
      // The page context supplies the listener's page number and incomplete-page-count flag; the
      // result goes out as one IntRecord.
      int pages = reportSource.getLastPageNumber(new PageRequestContext(
            errorListener, stateInfo));
      sink.send(new IntRecord(pages));
   }

   private void sendGroupIndex() throws ReportSDKExceptionBase
   {
      // FindGroupRequestContext copies the listener's group indexes into a group path; the index
      // found is sent as one IntRecord.
      int index = reportSource.findGroup(new FindGroupRequestContext(
            errorListener, stateInfo));
      sink.send(new IntRecord(index));
   }

   private void sendTextMatch() throws ReportSDKExceptionBase
   {
      // Searches for the listener's text with the direction fixed to forward; the page number
      // returned is sent as one IntRecord.
      int pageNumber = reportSource.findText(new FindTextRequestContext(
            errorListener, stateInfo));
      sink.send(new IntRecord(pageNumber));
   }

   private void sendDrillGraph() throws ReportSDKExceptionBase
   {
      ITotallerNodeID groupID = reportSource
            .drillGraph(new DrillDownRequestContext(errorListener, stateInfo));
      // A null result sends no record here; process still sends the quit record afterwards.
      if (groupID == null)
      {
         // No information: ignore request
         return;
      }

      // The group path is turned back into ints, e.g. a path of 1 then 3 becomes {1, 3}; a null
      // path gives a null array in the result.
      int[] groupIndexes = TotallerNodeID.toIntArray(groupID.getGroupPath());
      sink
            .send(new DrillGraphResult(groupIndexes, groupID
                  .getGroupName()));
   }

   /**
    * Maps the listener's export format code onto an SDK format type and a new options object. Code
    * 0 selects the native report format with no options object. Codes 1 and 3 both use the
    * Word/RTF options class. Any code outside 0 to 8 returns null without building options.
    */
   private IExportOptions buildExportOptions()
   {
      ReportExportFormat formatType;
      Object formatOptions = null;

      switch (errorListener.getExportFormatCode())
      {
         case 0:
            formatType = ReportExportFormat.crystalReports;
            break;

         case 1:
            formatType = ReportExportFormat.MSWord;
            formatOptions = new RTFWordExportFormatOptions();
            break;

         case 2:
            formatType = ReportExportFormat.MSExcel;
            formatOptions = new ExcelExportFormatOptions();
            break;

         case 3:
            formatType = ReportExportFormat.RTF;
            formatOptions = new RTFWordExportFormatOptions();
            break;

         case 4:
            formatType = ReportExportFormat.PDF;
            formatOptions = new PDFExportFormatOptions();
            break;

         case 5:
            formatType = ReportExportFormat.recordToMSExcel;
            formatOptions = new DataOnlyExcelExportFormatOptions();
            break;

         case 6:
            formatType = ReportExportFormat.editableRTF;
            formatOptions = new EditableRTFExportFormatOptions();
            break;

         case 7:
            formatType = ReportExportFormat.characterSeparatedValues;
            formatOptions = new CharacterSeparatedValuesExportFormatOptions();
            break;

         case 8:
            formatType = ReportExportFormat.XML;
            formatOptions = new XMLExportFormatOptions();
            break;

         default:
            return null;
      }

      // The page range is applied only to option classes derived from
      // PageBasedExportFormatOptions; code 0 skips it because instanceof is false for null.
      if (formatOptions instanceof PageBasedExportFormatOptions)
      {
         PageBasedExportFormatOptions options = (PageBasedExportFormatOptions) formatOptions;
         options.setStartPageNumber(errorListener.getStartPageNumber());
         options.setEndPageNumber(errorListener.getEndPageNumber());
      }

      // The format type and options, possibly null, are packed into a fresh ExportOptions for
      // reportSource.export.
      IExportOptions eo = new ExportOptions();
      eo.setExportFormatType(formatType);
      eo.setFormatOptions(formatOptions);
      return eo;
   }

   /** Transport error to the client
    *
    * @param exception Failure reported by core.
    */
   private void handleError(ReportSDKExceptionBase exception)
   {
      // Set first, so canContinue and isReady report failure for the rest of this request.
      failed = true;

      // The owner is told of every error, whatever its kind.
      owner.reportError(exception);
      // Logon and parameter failures keep code 54 and send prompt records first; every other
      // failure uses -1 and is also reported to the listener. In each case the ErrorMessage is
      // sent last, after any prompt records.
      int errorCode = 54;

      if (exception instanceof ReportSDKLogonException)
      {
         promptDatabaseLogon();
      }
      else if (exception instanceof ReportSDKParameterFieldException)
      {
         promptParameterFields();
      }
      else
      {
         errorCode = -1;
         errorListener.reportError(exception);
      }
      // Send error message to receiver.
      sink.send(new ErrorMessage(errorCode,
            exception.getMessage()));
   }

   /**
    * Prompt for Database Logon.
    */
   private void promptDatabaseLogon()
   {
      // beginPrompt is called before any logon record is sent; the request has setAll false and
      // includes on-demand subreports.
      errorListener.beginPrompt();
      IPromptingRequestInfo promptRequest = new PromptingRequestInfo();

      promptRequest.setAll(false);
      promptRequest.setIncludeOndemandSubreport(true);
      promptRequest.setReportStateInfo(owner.getReportStateInfo());

      try
      {
         // Sends one DatabaseLogonInfo per connection returned, carrying server, database and
         // report names from the connection attributes plus the user name; no password is read.
         ConnectionInfos connInfos = reportSource
               .getPromptDatabaseLogOnInfos(promptRequest);
         int count = connInfos.size();
         for (int i = 0; i < count; ++i)
         {
            ConnectionInfo connInfo = (ConnectionInfo) connInfos
                  .getConnectionInfo(i);
            String serverName = connInfo.getAttributes().getStringValue(
                  "Server Name"); //$NON-NLS-1$
            String databaseName = connInfo.getAttributes()
                  .getStringValue("Database Name");//$NON-NLS-1$
            String reportName = connInfo.getAttributes().getStringValue(
                  "ReportName"); //$NON-NLS-1$
            String userName = connInfo.getUserName();
            sink.send(new DatabaseLogonInfo(serverName, databaseName,
                  reportName, userName));
         }
      }
      catch (ReportSDKExceptionBase ex)
      {
         // A failure while collecting prompts goes to the listener; records already sent stay sent
         // and handleError still sends its error message.
         errorListener.reportError(ex);
      }
   }

   /**
    * Prompt for Parameter Fields.
    */
   private void promptParameterFields()
   {
      // For each prompted field, sends one ParameterFieldInfo followed by its default values and
      // then its current values. A field with 2 defaults and 1 current value yields four records,
      // matching the counts carried in the info record.
      errorListener.beginPrompt();
      CoreStrings core = reportContext.getCoreStrings();
      IPromptingRequestInfo promptRequest = new PromptingRequestInfo();

      promptRequest.setAll(false);
      promptRequest.setIncludeOndemandSubreport(true);
      promptRequest.setReportStateInfo(owner.getReportStateInfo());

      try
      {
         // The prompt request is set up the same way as for database logon, with the owner's
         // current report state.
         Fields promptFields = reportSource.getPromptParameterFields(promptRequest);
         int fieldCount = promptFields.size();

         for (int i = 0; i < fieldCount; ++i)
         {
            // Send detail for a single parameter field, with values
            ParameterField field = (ParameterField) promptFields.getField(i);
            ReportSourceSession.validateField(field);
            // The converted type is used for the field info, its range bounds and each value
            // record, so all of a field's records agree.
            int valueType = ReportSourceSession.toFieldType(field.getType());
            Values defaultValues = field.getDefaultValues();
            int defaultCount = defaultValues.size();
            Values currentValues = field.getCurrentValues();
            int currentCount = currentValues.size();
            // The description-only flag is true only for the displayDescriptionOnly display type;
            // the two counts tell how many value records follow this one.
            sink.send(new ParameterFieldInfo(core, field
                  .getName(), field.getReportName(), valueType,
                  toRangeKindCode(field.getValueRangeKind()),
                  field.getAllowMultiValue(), field.getAllowNullValue(), field
                        .getDescription(),
                  field.getDefaultValueDisplayType() == ParameterDefaultValueDisplayType.displayDescriptionOnly,
                  field.getAllowCustomCurrentValues(), field.getEditMask(),
                  field.getIsOptionalPrompt(), buildRangeValue(field, valueType),
                  defaultCount, currentCount));

            // Default values are sent before current values, in the order the SDK lists them.
            for (int j = 0; j < defaultCount; j++)
            {
               sink.send(buildPromptValue(
                           (IParameterFieldValue) defaultValues.getValue(j),
                           valueType));
            }
            for (int k = 0; k < currentCount; k++)
            {
               sink.send(buildPromptValue(
                     (IParameterFieldValue) currentValues.getValue(k),
                     valueType));
            }
         }
      }
      catch (ReportSDKExceptionBase ex)
      {
         // Records sent before the failure are not withdrawn.
         errorListener.reportError(ex);
      }
   }

   /**
    * Passes range kinds 0 and 2 through and maps every other kind to 1; e.g. a kind with value 3
    * is sent as 1.
    */
   private static int toRangeKindCode(ParameterValueRangeKind rangeKind)
   {
      switch (rangeKind.value())
      {
         case 0:
            return 0;

         case 2:
            return 2;

         default:
            return 1;
      }
   }

   /**
    * Builds the field's allowed range from its minimum and maximum values. A missing bound is
    * passed as null with its flag false, so a field with only a maximum of 100 yields (null,
    * false, 100, true).
    */
   private FieldFormatter buildRangeValue(ParameterField field,
         int valueType)
   {
      // Range bounds of value type 4 are built with value type 0.
      if (valueType == 4)
      {
         valueType = 0;
      }
      // Each bound is optional; getValue is called only when the bound object exists.
      IParameterFieldDiscreteValue lowerResult = field.getMinimumValue();
      Object minValue = null;
      if (lowerResult != null)
      {
         minValue = lowerResult.getValue();
      }
      IParameterFieldDiscreteValue upperResult = field.getMaximumValue();
      Object maxValue = null;
      if (upperResult != null)
      {
         maxValue = upperResult.getValue();
      }
      return FieldFormatter.create(reportContext.getCoreStrings(),
            valueType, minValue,
            minValue != null, null, maxValue, maxValue != null, null);
   }

   /**
    * Formats one prompt value. Discrete values carry their description; range values carry begin
    * and end values with flags that are true for inclusive bounds. A value of any other kind
    * yields null.
    */
   private FieldFormatter buildPromptValue(IParameterFieldValue paramValue,
         int fieldType)
   {
      if (paramValue instanceof IParameterFieldDiscreteValue)
      {
         IParameterFieldDiscreteValue discreteValue = (IParameterFieldDiscreteValue) paramValue;
         return FieldFormatter.create(reportContext.getCoreStrings(),
               fieldType, discreteValue.getValue(), discreteValue
                     .getDescription());
      }

      if (paramValue instanceof IParameterFieldRangeValue)
      {
         IParameterFieldRangeValue rangeValue = (IParameterFieldRangeValue) paramValue;
         return FieldFormatter.create(reportContext.getCoreStrings(),
               fieldType, rangeValue.getBeginValue(), rangeValue
                     .getLowerBoundType() == RangeValueBoundType.inclusive,
               null, rangeValue.getEndValue(), rangeValue.getUpperBoundType() == RangeValueBoundType.inclusive, null);
      }

      return null;
   }

   public boolean isReady()
   {
      // Same test as canContinue.
      return !failed;
   }

   /**
    * Extract default response encoding.
    */
   public String getCharset()
   {
      return encoding;
   }

   // **** Inner Class

   /* Provide 'context' information for the search methods.
    */
   private static class DrillDownRequestContext extends PageRequestContext
         implements IDrillDownRequestContext
   {

      public DrillDownRequestContext(ErrorListener errorListener,
            IReportStateInfo stateInfo)
      {
         super(errorListener, stateInfo);
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IDrillDownRequestContext#getXPosition()
       */
      public int getXPosition()
      {
         // Read from the listener on each call, not captured at construction; setXPosition and
         // setYPosition ignore their input.
         return errorListener.getDrillPosition().x;
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IDrillDownRequestContext#setXPosition(int)
       */
      public void setXPosition(int i)
      {
         // Do nothing
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IDrillDownRequestContext#getYPosition()
       */
      public int getYPosition()
      {
         return errorListener.getDrillPosition().y;
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IDrillDownRequestContext#setYPosition(int)
       */
      public void setYPosition(int i)
      {
         // Do nothing
      }
   }

   /* Identify a source of export messages.
    */
   private static class ExportInfoRequestContext extends RequestContextBase
         implements IGetExportInfoRequestContext
   {
      /**
       * Getter of the property <tt>ExportInfoType</tt>
       * 
       * @return  Returns the exportInfoType.
       * 
       */
      public String getExportInfoType()
      {
         return infoType;
      }

      /**
       * Setter of the property <tt>ExportInfoType</tt>
       * 
       * @param exportInfoType  The exportInfoType to set.
       * 
       */
      public void setExportInfoType(String exportInfoType)
      {
         this.infoType = exportInfoType;
      }

      /**
       * Both fields start null; openStream sets them before the context is passed to
       * getExportInfo.
       */
      private String formatName;
      private String infoType;

      /**
       * Getter of the field <tt>ExportFormatName</tt>
       * 
       * @return  Returns the exportFormatName.
       * 
       */

      public String getExportFormatName()
      {
         return formatName;
      }

      /**
       * Setter of the property <tt>ExportFormatName</tt>
       * 
       * @param exportFormatName  The new exportFormatName to set.
       * 
       */
      public void setExportFormatName(String exportFormatName)
      {
         this.formatName = exportFormatName;
      }

      /**
       * Constructor mirroring the base object.
       * 
       * @param errorListener core call context
       * @param stateInfo report state information
       */
      public ExportInfoRequestContext(ErrorListener errorListener,
            IReportStateInfo stateInfo)
      {
         super(errorListener, stateInfo);
      }

   }

   /**
    * IFindGroupRequestContext Adapter
    * 
    */
   private static class FindGroupRequestContext extends RequestContextBase
         implements IFindGroupRequestContext
   {

      /**
       * Built once in the constructor; setGroupPath ignores its argument, so the SDK sees only
       * this path.
       */
      private final IGroupPath groupPath;

      public FindGroupRequestContext(ErrorListener errorListener,
            IReportStateInfo stateInfo)
      {
         super(errorListener, stateInfo);
         // Indexes {0, 2} give a path holding 0 then 2, and an empty array gives an empty path.
         int[] indexes = errorListener.getGroupIndexes();
         groupPath = new GroupPath();
         for (int i = 0; i < indexes.length; ++i)
         {
            Integer value = new Integer(indexes[i]);
            groupPath.add(value);
         }

      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IFindGroupRequestContext#getGroupPath()
       */
      public IGroupPath getGroupPath()
      {
         return groupPath;
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IFindGroupRequestContext#setGroupPath(com.dranetor.sdk.occa.report.data.IGroupPath)
       */
      public void setGroupPath(IGroupPath arg0)
      {
         // Do nothing.
      }
   }

   /* Provide 'context' information for the search methods.
    */
   private static class FindTextRequestContext extends PageRequestContext
         implements IFindTextRequestContext
   {
      public FindTextRequestContext(ErrorListener errorListener,
            IReportStateInfo stateInfo)
      {
         super(errorListener, stateInfo);
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IFindTextRequestContext#getText()
       */
      public String getText()
      {
         // Read from the listener on each call; setText ignores its input.
         return errorListener.getSearchText();
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IFindTextRequestContext#setText(java.lang.String)
       */
      public void setText(String arg0)
      {
         // Do nothing

      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IFindTextRequestContext#getSearchDirection()
       */
      public SearchMode getSearchDirection()
      {
         // Fixed direction; setSearchDirection ignores its input.
         return SearchMode.forward;
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IFindTextRequestContext#setSearchDirection(com.dranetor.sdk.occa.report.reportsource.SearchMode)
       */
      public void setSearchDirection(SearchMode arg0)
      {
         // Do nothing
      }
   }

   /* Request values for ReportSource.getPage.
    */
   private static class PageRequestContext extends RequestContextBase
         implements IPageRequestContext
   {
      public PageRequestContext(ErrorListener errorListener,
            IReportStateInfo stateInfo)
      {
         super(errorListener, stateInfo);
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IPageRequestContext#getPageNumber()
       */
      public int getPageNumber()
      {
         // Read from the listener on each call, so the SDK always sees the listener's current
         // page; setPageNumber ignores its input.
         return errorListener.getPageNumber();
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IPageRequestContext#setPageNumber(int)
       */
      public void setPageNumber(int pn)
      {
         // do nothing
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IPageRequestContext#setAllowIncompletePage(boolean)
       */
      public void setAllowIncompletePage(boolean arg0)
      {
         // do nothing
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IPageRequestContext#IsAllowIncompletePage()
       */
      public boolean IsAllowIncompletePage()
      {
         // Incomplete-page flags come from the listener; their setters ignore input.
         return errorListener.isAllowIncompletePage();
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IPageRequestContext#setAllowIncompletePageCount(boolean)
       */
      public void setAllowIncompletePageCount(boolean incompleteCount)
      {
         // do nothing
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IPageRequestContext#IsAllowIncompletePageCount()
       */
      public boolean IsAllowIncompletePageCount()
      {
         return errorListener.isAllowIncompletePageCount();
      }
   }

   /**
    * Shared base for the request contexts. It keeps the listener and report state, and builds the
    * subreport context, totaller node and client capability once at construction. Every setter
    * ignores its argument, so values come only from the constructor or the listener.
    */
   private static class RequestContextBase implements IRequestContext
   {
      /**
       * Not private, so subclass getters can read it by simple name.
       */
      ErrorListener errorListener;
      private IReportStateInfo reportState;
      private ISubreportRequestContext subreportRequestContext;
      private ITotallerNodeID totallerNodeID;
      private PropertyBag clientCapability;

      public RequestContextBase(ErrorListener errorListener,
            IReportStateInfo stateInfo)
      {
         this.errorListener = errorListener;
         this.reportState = stateInfo;
         // A subreport context exists only when the listener names a subreport, so
         // SubreportRequestContext can call getSubreport at construction.
         subreportRequestContext = this.errorListener
               .getSubreport() == null ? null : new SubreportRequestContext(
               this.errorListener);
         // A totaller node is built only when the listener has a totaller group path; otherwise it
         // stays null.
         totallerNodeID = this.errorListener.getTotallerGroupPath() == null ? null
               : new TotallerNodeID(this.errorListener
                     .getTotallerGroupPath());
         // When the listener reports a client capability, clientCapability stays null.
         if (!this.errorListener.hasClientCapability())
         {
            // Request bitmap images when no client capability is given.
            clientCapability = new PropertyBag();
            // The bag holds a single entry, the bitmap image format value under the "ImageFormat"
            // key.
            clientCapability.putIntValue("ImageFormat", 
                  ImageFormat.bitmap.value());
            
         }

      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IRequestContext#getSubreportRequestContext()
       */
      public ISubreportRequestContext getSubreportRequestContext()
      {
         return subreportRequestContext;
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IRequestContext#setSubreportRequestContext(com.dranetor.sdk.occa.report.reportsource.ISubreportRequestContext)
       */
      public void setSubreportRequestContext(ISubreportRequestContext arg0)
      {
         // Do nothing
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IRequestContext#getTotallerNodeID()
       */
      public ITotallerNodeID getTotallerNodeID()
      {
         return totallerNodeID;
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IRequestContext#setTotallerNodeID(com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID)
       */
      public void setTotallerNodeID(ITotallerNodeID arg0)
      {
         // Do nothing
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IRequestContext#getReportStateInfo()
       */
      public IReportStateInfo getReportStateInfo()
      {
         return reportState;
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IRequestContext#setReportStateInfo(com.dranetor.sdk.occa.report.reportsource.IReportStateInfo)
       */
      public void setReportStateInfo(IReportStateInfo arg0)
      {
         // Do nothing
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IRequestContext#getClientCapability()
       */
      public PropertyBag getClientCapability()
      {
         return clientCapability;
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.IRequestContext#setClientCapability(com.dranetor.sdk.occa.report.lib.PropertyBag)
       */
      public void setClientCapability(PropertyBag arg0)
      {
         // Do nothing
      }
   }

   /**
    * Subreport page number, name and offsets are read from the listener on each call, while the
    * totaller node is built once from the subreport's group indexes.
    */
   private static class SubreportRequestContext
         implements ISubreportRequestContext
   {
      private ErrorListener context;
      private final ITotallerNodeID totallerNodeID;

      public SubreportRequestContext(ErrorListener context)
      {
         this.context = context;
         // Null group indexes leave the totaller node null.
         totallerNodeID = this.context.getSubreport()
               .getGroupIndexes() == null ? null : new TotallerNodeID(
               this.context.getSubreport().getGroupIndexes());
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ISubreportRequestContext#getPageNumber()
       */
      public int getPageNumber()
      {
         return context.getSubreport().getPageNumber();
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ISubreportRequestContext#setPageNumber(int)
       */
      public void setPageNumber(int arg0)
      {
         // Do nothing
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ISubreportRequestContext#getSubreportName()
       */
      public String getSubreportName()
      {
         return context.getSubreport().getSubreportName();
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ISubreportRequestContext#setSubreportName(java.lang.String)
       */
      public void setSubreportName(String arg0)
      {
         // Do nothing
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ISubreportRequestContext#getTotallerNodeID()
       */
      public ITotallerNodeID getTotallerNodeID()
      {
         return totallerNodeID;
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ISubreportRequestContext#setTotallerNodeID(com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID)
       */
      public void setTotallerNodeID(ITotallerNodeID arg0)
      {
         // Do nothing
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ISubreportRequestContext#getXOffset()
       */
      public int getXOffset()
      {
         // A missing offset counts as 0; the same rule holds for the y offset.
         if (context.getSubreport().getOffset() == null)
         {
            return 0;
         }
         return context.getSubreport().getOffset().x;
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ISubreportRequestContext#setXOffset(int)
       */
      public void setXOffset(int arg0)
      {
         // Do nothing
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ISubreportRequestContext#getYOffset()
       */
      public int getYOffset()
      {
         if (context.getSubreport().getOffset() == null)
         {
            return 0;
         }
         return context.getSubreport().getOffset().y;
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ISubreportRequestContext#setYOffset(int)
       */
      public void setYOffset(int arg0)
      {
         // Do nothing
      }

   }

   /* Convert 'client' format for 'core'.
    */
   private static class TotallerNodeID implements ITotallerNodeID
   {
      /**
       * Filled only by the constructor; setGroupPath ignores its input.
       */
      private final IGroupPath groupPath = new GroupPath();

      /**
       * Indexes {4, 1} become a path holding 4 then 1.
       */
      public TotallerNodeID(int[] indexes)
      {
         for (int i = 0; i < indexes.length; ++i)
         {
            groupPath.add(new Integer(indexes[i]));
         }
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID#getGroupName()
       */
      public String getGroupName()
      {
         // Only the group path carries data; both name getters return fixed values and their
         // setters ignore input.
         return "";
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID#setGroupName(java.lang.String)
       */
      public void setGroupName(String arg0)
      {
         // Do nothing
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID#getGroupNamePath()
       */
      public String getGroupNamePath()
      {
         return "";
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID#setGroupNamePath(java.lang.String)
       */
      public void setGroupNamePath(String arg0)
      {
         // Do nothing
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID#getGroupPath()
       */
      public IGroupPath getGroupPath()
      {
         return groupPath;
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID#setGroupPath(com.dranetor.sdk.occa.report.data.IGroupPath)
       */
      public void setGroupPath(IGroupPath arg0)
      {
         // Do nothing
      }

      /**
       * Reverses the constructor: a path holding 4 then 1 gives {4, 1}, an empty path gives an
       * empty array and a null path gives null. Each element is cast to Integer, so any other
       * element type throws ClassCastException.
       */
      public static int[] toIntArray(IGroupPath groupPath)
      {
         if (groupPath == null)
         {
            return null;
         }
         int count = groupPath.size();
         int[] groupIndexes = new int[count];
         for (int i = 0; i < count; ++i)
         {
            Integer in = (Integer) groupPath.get(i);
            groupIndexes[i] = in.intValue();
         }
         return groupIndexes;
      }
   }

   /* Implement minimal method required for TotallerRequestContext
    */
   private static class TotallerRequestContext extends RequestContextBase
         implements ITotallerRequestContext
   {

      /**
       * Supplies only the base context data; the totaller-specific getters return null or 0 and
       * the setters ignore their input.
       */
      public TotallerRequestContext(ErrorListener errorListener,
            IReportStateInfo reportStateInfo)
      {
         super(errorListener, reportStateInfo);
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ITotallerRequestContext#getMaxNodeCounts()
       */
      public ArrayList getMaxNodeCounts()
      {
         return null;
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ITotallerRequestContext#setMaxNodeCounts(java.util.ArrayList)
       */
      public void setMaxNodeCounts(ArrayList arg0)
      {
         // Do nothing
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ITotallerRequestContext#getNumberLevelsPastRoot()
       */
      public int getNumberLevelsPastRoot()
      {
         return 0;
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ITotallerRequestContext#setNumberLevelsPastRoot(int)
       */
      public void setNumberLevelsPastRoot(int arg0)
      {
         // Do nothing
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ITotallerRequestContext#getRootGroupPath()
       */
      public IGroupPath getRootGroupPath()
      {
         return null;
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ITotallerRequestContext#setRootGroupPath(com.dranetor.sdk.occa.report.data.IGroupPath)
       */
      public void setRootGroupPath(IGroupPath arg0)
      {
         // Do nothing
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ITotallerRequestContext#getStartingChildNumber()
       */
      public int getStartingChildNumber()
      {
         return 0;
      }

      /* (non-Javadoc)
       * @see com.dranetor.sdk.occa.report.reportsource.ITotallerRequestContext#setStartingChildNumber(int)
       */
      public void setStartingChildNumber(int arg0)
      {
         // Do nothing
      }
   }

}
