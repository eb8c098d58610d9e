/*
 * Serves one viewer request against an IReportSource and turns the answer into records queued on a
 * Listener. init announces the start, registers itself as the responder's data source, and
 * branches on the request kind. Page, totaller, refresh and export kinds go to a stream reader
 * that calls back into openStream. Group search, last page, text search and drill-down call the
 * report source directly, then queue one result record and a null terminator. SDK failures go
 * through handleError, which stores the exception on the PromptingReportChannel and may queue
 * logon or parameter prompts before an ErrorInfo.
 */
package com.torvevia.crystalreports.viewer.core.reportsource;

import com.torvevia.crystalreports.viewer.core.ExportFileReader;
import com.torvevia.crystalreports.viewer.core.ParameterSpec;
import com.torvevia.crystalreports.viewer.core.Viewer;
import com.torvevia.crystalreports.viewer.core.IntArrayObject;
import com.torvevia.crystalreports.viewer.core.Listener;
import com.torvevia.crystalreports.viewer.core.Errors;
import com.torvevia.crystalreports.viewer.core.ReportSource2;
import com.torvevia.crystalreports.viewer.core.IntRecord;
import com.torvevia.crystalreports.viewer.core.TSLVReader;
import com.torvevia.crystalreports.viewer.core.ParameterValue;
import com.torvevia.crystalreports.viewer.core.LogOnInfo;
import com.torvevia.crystalreports.viewer.core.ErrorInfo;
import com.torvevia.crystalreports.viewer.core.RequestOptions;
import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.FieldValueType;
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
import com.dranetor.sdk.occa.report.exportoptions.DataOnlyExcelExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.EditableRTFExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ExcelExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.IExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.PDFExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.PageBasedExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.RTFWordExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKEnterpriseLogonException;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.lib.ReportSDKLogonException;
import com.dranetor.sdk.occa.report.lib.ReportSDKParameterFieldException;
import com.dranetor.sdk.occa.report.reportsource.IDrillDownRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IFindGroupRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IFindTextRequestContext;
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
import java.util.ArrayList;

/**
 * A lightweight object that processes one Viewer core request against
 * the report source.
 */
public class RequestProcessor implements ReportSource2
{
	/**
	 * Receives each SDK failure as a pending exception, and supplies the state info used for logon
	 * and parameter prompting.
	 */
	private PromptingReportChannel	   reportState;
	/**
	 * Gets the start and end notifications and supplies the core strings passed to readers and
	 * parameter records. notifyStarted and notifyEnded check it for null; the other uses do not.
	 */
	private Viewer				  		listener;
	/**
	 * Every page, search, export and prompting call in this class goes to this report source.
	 */
	private IReportSource               reportSource;
	/**
	 * The one request this processor serves. The request context classes read every request value
	 * from it when asked.
	 */
	private RequestOptions              request;
	/**
	 * Passed unchanged into every request context. Prompting uses reportState's state info
	 * instead.
	 */
	private IReportStateInfo            stateInfo;
	/**
	 * Queue that every result, prompt and error record is added to. For direct requests a null
	 * entry marks the end.
	 */
	private Listener          responder;
    
    
    /**
     * Creates a new RequestProcessor.
     */
    public RequestProcessor(PromptingReportChannel reportState, Viewer listener, IReportSource reportSource, 
    						RequestOptions request, IReportStateInfo stateInfo, Listener responder)
    {
    	// Only stores references; no SDK call is made until init runs.
    	this.reportState = reportState;
    	this.listener = listener;
    	this.reportSource = reportSource;
    	this.request = request;
    	this.stateInfo = stateInfo;
        this.responder = responder;
    }


	private void notifyStarted()
	{
		// Both notifications pass a null first argument and the request's string form, so the
		// listener can match an end to its start by that text.
		if (listener != null)
			listener.requestStarted(null, request.toString());
	}

	private void notifyEnded()
	{
		if (listener != null)
			listener.requestEnded(null, request.toString());
	}

	/**
	 * This is the main request processing function.  Stream based requests
	 * are handed to a reader; all others are sent to the report source and
	 * their results are added to the responder.
	 */
	public void init()
	{
        // The start is announced before any work, so a listener sees it even when the request
        // fails at once.
        notifyStarted();
        
        // Registers this object as the responder's data source before any reader is built. The
        // readers created below get both this processor and the responder.
        responder.setData(this);
        
		// Request types 1, 2, 5 and 10 return before the try block, so they never add the null
		// terminator or call notifyEnded here. Their reader pulls data through openStream,
		// and the end of the request is signalled through finish instead.
		switch (request.getKind())
		{
            // Requests answered through the response stream
            case 1:
            // Kinds 1, 2 and 5 share one reader type. openStream tells them apart: page, totaller,
            // and refresh followed by page.
            case 2:
            case 5:
                new TSLVReader(this, responder, listener.getCoreStrings());
                return;
            case 10:
                // Export output goes to a separate reader class from the page and totaller
                // streams.
                new ExportFileReader(this, responder, listener.getCoreStrings());
                return;
			}

        try
        {
            // A kind with no case here, such as 7 or 9, queues no result but still gets the null
            // terminator and the end notification below.
            switch(request.getKind())
            {
            	case 3:
                    sendFindGroupResult();
                    break;
            	case 4:
            		sendLastPageNumber();
                    break;
            	case 6:
                    sendFindTextResult();
                    break;
            	case 8:
                    sendDrillDownResult();
                    break;
                }
        }
        catch (ReportSDKExceptionBase ex)
        {
            // After handleError queues its ErrorInfo, control falls through, so the terminator is
            // still queued and the end is still announced.
            handleError(ex);
        }
        
        // Terminate the request handler
        responder.enqueue(null);
        
        notifyEnded();

    }


    /**
     * Returns the input stream for the current request, or an empty stream
     * if the report source failed.
     */
	public InputStream openStream()
	{
		// Stays null for any kind the switch does not handle. Only kinds 1, 2, 5 and 10 produce a
		// stream.
		InputStream hResult = null;

		try
		{
			// Each case builds a fresh request context, so the page number, path and options come
			// from the request as it stands at this call.
			switch (request.getKind())
		    {
		    case 1:
		        hResult = reportSource.getPage(new PageRequestContext(request, stateInfo));
		        break;
		    case 2:
		        hResult = reportSource.getTotaller(new TotallerRequestContext(request, stateInfo));
		        break;
		        
		    case 5:
		        // The refresh runs before the page is fetched, so the page reflects refreshed
		        // data. If refresh throws, getPage is skipped and the catch below runs.
		        reportSource.refresh();
		        hResult = reportSource.getPage(new PageRequestContext(request, stateInfo));
		        break;
		        
		    case 10:
		        // createExportOptions returns null for an export type outside 0 to 6, and that
		        // null is passed to export as it is.
		        hResult = reportSource.export(createExportOptions(), new PageRequestContext(request, stateInfo));
		        break;
		    }
		}
		catch (ReportSDKExceptionBase ex)
		{
			// The error records go onto the same responder, and the reader then gets a zero-length
			// stream.
			handleError(ex);
			hResult = new ByteArrayInputStream(new byte[0]);
		}
		
		return hResult;
	}

    
    /**
     * This informs the ReportCore that we are done with the current request.
     */
    public void dispose()
    {
    	// Only notifies the listener. Nothing is queued here, unlike the end of the direct path in
    	// init.
    	notifyEnded();
    }


	/**
	 * Responses of this processor may be cached.
	 */
    public boolean isRawStream()
	{
		// Always true, whatever the request kind.
		return true;
	}

    
    private void sendLastPageNumber() throws ReportSDKExceptionBase
    {
        // The count is queued as a single IntRecord. Like the other direct senders, this one lets
        // SDK exceptions propagate to init's catch.
        int nPages = reportSource.getLastPageNumber(new PageRequestContext(request, stateInfo));
        responder.enqueue(new IntRecord(nPages));
    }

    
    private void sendFindGroupResult() throws ReportSDKExceptionBase
    {
        // findGroup gets the group path from request.getSecondPath, and the page number it returns
        // is queued unchanged.
        int nPage = reportSource.findGroup(new FindGroupRequestContext(request, stateInfo));
        responder.enqueue(new IntRecord(nPage));
    }

    
    private void sendFindTextResult() throws ReportSDKExceptionBase
    {
        // The text search always runs forward; its context fixes the direction.
        int nPage = reportSource.findText(new FindTextRequestContext(request, stateInfo));
        responder.enqueue(new IntRecord(nPage));
    }
    

    private void sendDrillDownResult() throws ReportSDKExceptionBase
    {
        // The drill point comes from request.getDrilldownPoint, and the page and subreport come
        // from the base context.
        ITotallerNodeID path = reportSource.drillGraph(new DrillDownRequestContext(request, stateInfo));
        // When the source returns no node, nothing is queued here; init still adds the null
        // terminator, so the reader sees an empty answer.
        if (path == null)
            return;
            
        // The SDK group path is unboxed into ints. For a node at path [0, 2] the record carries
        // {0, 2} and the node's group name.
        int[] groupPath = TotallerNodeId.toIntArray(path.getGroupPath());
        responder.enqueue(new IntArrayObject(groupPath, path.getGroupName()));
    }


    private IExportOptions createExportOptions()
    {
        // The export type from the request is mapped to an SDK format and a matching options
        // object. For example, type 4 gives PDF with PDFExportFormatOptions.
        ReportExportFormat format;
        Object formatOptions = null;
        
        switch (request.getExportType())
        {
        case 0:
            // Type 0 leaves formatOptions null, so a native-format export carries no options
            // object.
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
        // Any other type yields null, and openStream passes that null to export.
        default:
            return null;
        }

		// Only page-based option classes take a page range. The instanceof test leaves the others,
		// and the null of type 0, untouched.
		if (formatOptions instanceof PageBasedExportFormatOptions)
		{
			PageBasedExportFormatOptions pageFormat = (PageBasedExportFormatOptions)formatOptions;
			// The start page comes from getExportPage and the end page from getExportOptions.
			pageFormat.setStartPageNumber(request.getExportPage());
			pageFormat.setEndPageNumber(request.getExportOptions());
		}

		// Format type and options are set together on one new ExportOptions, whatever the type.
		IExportOptions exportOpts = new ExportOptions();
        exportOpts.setExportFormatType(format);
        exportOpts.setFormatOptions(formatOptions);

        return exportOpts;
    }


    private void handleError(ReportSDKExceptionBase ex)
    {
        // The exception is stored before any records are queued, so the report state holds it even
        // if the prompt queries below fail.
        reportState.setPendingException(ex);
            
        // Logon and parameter failures report code 54, any other failure -1
        int errorCode = -1;
        // Enterprise logon is tested first, so it is handled apart from the general
        // ReportSDKLogonException branch. It queues no prompt records.
        if (ex instanceof ReportSDKEnterpriseLogonException)
        {
	 		handleEnterpriseLogonError();
			errorCode = 54;
        }
        else if (ex instanceof ReportSDKLogonException)
        {
            // The LogOnInfo records go ahead of the ErrorInfo, so a reader sees what to ask for
            // before the error code.
            sendLogOnInfos();
            errorCode = 54;
        }
        else if (ex instanceof ReportSDKParameterFieldException)
        {
            sendParameterFields();
			errorCode = 54;            
        }
        
        // The ErrorInfo is always the last record queued for the failure. Its code is 54 for the
        // three prompting cases and -1 otherwise.
        responder.enqueue(new ErrorInfo(errorCode, ex.getMessage()));
    }

	// Enterprise logon errors need no extra records.
	private void handleEnterpriseLogonError()
	{

	}


    private void sendLogOnInfos()
    {
        // Asks for only the logons still needed (setAll false), including those of on-demand
        // subreports, using the state info held by reportState.
        IPromptingRequestInfo promptingRequest = new PromptingRequestInfo();
        promptingRequest.setAll(false);
        promptingRequest.setIncludeOndemandSubreport(true);
        promptingRequest.setReportStateInfo(reportState.getReportStateInfo());
        
        try
        {
            ConnectionInfos connectionInfos = reportSource.getPromptDatabaseLogOnInfos(promptingRequest);
            int nCount = connectionInfos.size();
            
            // One LogOnInfo is queued per connection, in the order the source lists them. With no
            // connections, nothing is queued.
            for (int nLogon = 0; nLogon < nCount; ++nLogon)
            {
                ConnectionInfo logonInfo = (ConnectionInfo)connectionInfos.getConnectionInfo(nLogon);
                // Server, database and report name are read from the connection's attribute bag by
                // those keys. The user name comes from the connection itself.
                String server = logonInfo.getAttributes().getStringValue("Server Name");
                String database = logonInfo.getAttributes().getStringValue("Database Name");
                String table = logonInfo.getAttributes().getStringValue("ReportName");
                String user = logonInfo.getUserName();
                responder.enqueue(new LogOnInfo(server, database, table, user));
            }
        }
        catch (ReportSDKExceptionBase ex)
        {
        }
    }


    private void sendParameterFields()
    {
    	// Fetched once and passed to every ParameterSpec built below.
    	Errors errors = listener.getCoreStrings();
    	
        // The request is built the same way as for logons: only fields still needing values,
        // on-demand subreports included.
        IPromptingRequestInfo promptingRequest = new PromptingRequestInfo();
        promptingRequest.setAll(false);
        promptingRequest.setIncludeOndemandSubreport(true);
        promptingRequest.setReportStateInfo(reportState.getReportStateInfo());
        
        try
        {
	        // A failure in this query or in the loop is caught below and ignored, so handleError
	        // still queues its ErrorInfo after whatever was queued so far.
	        Fields fields = reportSource.getPromptParameterFields(promptingRequest);
	        int nCount = fields.size();
            
	        for (int nField = 0; nField < nCount; ++nField)
	        {
	            ParameterField fieldInfo = (ParameterField)fields.getField(nField);
	            // The SDK type is converted once and reused for the range and for every value of
	            // this field.
	            int nType = toFieldKind(fieldInfo.getType());
	            Values defaultValues = fieldInfo.getDefaultValues();
	            int nDefaultCount = defaultValues.size();
	            Values currentValues = fieldInfo.getCurrentValues();
	            int nCurrentCount = currentValues.size();
                // The spec carries the default and current counts, so a reader knows how many
                // value records follow. With 2 defaults and 1 current, the spec is followed by 3
                // ParameterValue records.
                ParameterSpec spec = new ParameterSpec(
                		errors,
                        fieldInfo.getName(), fieldInfo.getReportName(),
                        nType,
                        toRangeKind(fieldInfo.getValueRangeKind()),
                        fieldInfo.getAllowMultiValue(), fieldInfo.getAllowNullValue(),
                        fieldInfo.getDescription(), fieldInfo.getDefaultValueDisplayType() ==
                            ParameterDefaultValueDisplayType.displayDescriptionOnly,
                        fieldInfo.getAllowCustomCurrentValues(),
                        fieldInfo.getEditMask(),
                        buildParameterRange(fieldInfo, nType),
                        nDefaultCount, nCurrentCount);
                // The order is fixed: the spec first, then all default values, then all current
                // values.
                responder.enqueue(spec);
                
                int value;
                for (value = 0; value < nDefaultCount; ++value)
		        {
                    IParameterFieldValue sdkValue = (IParameterFieldValue)defaultValues.getValue(value);
                    responder.enqueue(buildParameterValue(sdkValue, nType));
		        }
                for (value = 0; value < nCurrentCount; ++value)
		        {
                    IParameterFieldValue sdkValue = (IParameterFieldValue)currentValues.getValue(value);
                    responder.enqueue(buildParameterValue(sdkValue, nType));
		        }
	        }
        }
        catch (ReportSDKExceptionBase ex)
        {
        }
    }


    // Maps the SDK field value type to the viewer's parameter value type.
    private int toFieldKind(FieldValueType type)
    {
    	// SDK values 0 to 6 collapse to viewer kind 0. Each mapped value gets its own kind: 7
    	// gives 1, 8 gives 2, 9 gives 3, 10 gives 6, 11 gives 4 and 15 gives 5.
    	switch (type.value())
    	{
    	case 0:
    	case 1:
    	case 2:
    	case 3:
    	case 4:
        case 5:
    	case 6:
    		return 0;
        case 7:
    		return 1;
        case 8:
    		return 2;
       	case 9:
    		return 3;
    	case 10:
    		return 6;
    	case 11:
    		return 4;
    	case 15:
    		return 5;
    	}
    	
    	// Any unlisted value, such as 12, falls back to kind 4, the same kind as value 11.
    	return 4;
    }

    
    // Maps the SDK range kind to the viewer's range kind.
    private int toRangeKind(ParameterValueRangeKind fieldRange)
    {
    	// Only 0 and 2 map to themselves; every other range kind, 1 included, becomes 1.
    	switch (fieldRange.value())
    	{
    	case 0:
    		return 0;
    	case 2:
    		return 2;
    	}
    	
    	return 1;
    }
    
    
    private ParameterValue buildParameterRange(ParameterField fieldInfo, int nType)
    {
	    Object minimumValue = null;
	    // Kind 4 is rewritten to 0 for the range record only. The field's values still get kind 4
	    // in buildParameterValue.
	    if (nType == 4)
	    	nType = 0;
    	
		IParameterFieldDiscreteValue minValue = fieldInfo.getMinimumValue();
	    if (minValue != null)
	    	minimumValue = minValue.getValue();
    	
		Object maximumValue = null;
		IParameterFieldDiscreteValue maxValue = fieldInfo.getMaximumValue();
		if (maxValue != null)
			maximumValue = maxValue.getValue();
    	
		// Each bound's inclusive flag is true exactly when that bound exists. A field with only a
		// maximum of 10 gets an open lower end and an inclusive upper end of 10.
		return ParameterValue.ofRange(listener.getCoreStrings(),
						nType,
			    		minimumValue, (minimumValue != null),
			    		null,
			    		maximumValue, (maximumValue != null),
			    		null);
	}
	
	
    private ParameterValue buildParameterValue(IParameterFieldValue sdkValue, int nType)
    {
		// Discrete values become a single value with the SDK description attached.
		if (sdkValue instanceof IParameterFieldDiscreteValue)
	    {
	        IParameterFieldDiscreteValue fieldValue = (IParameterFieldDiscreteValue)sdkValue;
			return ParameterValue.ofSingle(listener.getCoreStrings(),
				    		nType,
				    		fieldValue.getValue(),
				    		fieldValue.getDescription());
	    }
	    // A range keeps the begin and end values and marks each end inclusive only when its bound
	    // type is inclusive.
	    if (sdkValue instanceof IParameterFieldRangeValue)
	    {
	        IParameterFieldRangeValue fieldValue = (IParameterFieldRangeValue)sdkValue;
			return ParameterValue.ofRange(listener.getCoreStrings(),
				    		nType,
			    		fieldValue.getBeginValue(), (fieldValue.getLowerBoundType() == RangeValueBoundType.inclusive),
			    		null,
			    		fieldValue.getEndValue(), (fieldValue.getUpperBoundType() == RangeValueBoundType.inclusive),
			    		null);
	    }
	    
	    // A value that is neither discrete nor a range gives null.
	    return null;
	}

    
    /**
     * Simple class which implements the IRequestContext interface.
     */
    private static class BaseRequestContext implements IRequestContext
    {
        /**
         * Left package-visible so the subclasses can read request values directly in their
         * getters.
         */
        RequestOptions request;
        private IReportStateInfo stateInfo;
        private ISubreportRequestContext subreportContext;
        private ITotallerNodeID totallerNodeId;
        private PropertyBag clientCapability;


        public BaseRequestContext(RequestOptions request, IReportStateInfo stateInfo)
        {
            this.request = request;
            this.stateInfo = stateInfo;
            // A subreport context exists only when the request names a page id. Without one, the
            // SDK gets null and the call targets the main report.
            this.subreportContext = (this.request.getPageId() == null) ? null 
                                    : new SubreportRequestContext(this.request);
            // The totaller node comes from request.getPath. A null path leaves no node.
            this.totallerNodeId = (this.request.getPath() == null) ? null 
                                    : new TotallerNodeId(this.request.getPath());
            
            // Without a client capability, ask for bitmap images
            if (!this.request.canOmitRedundantBitmaps())
            {
                this.clientCapability = new PropertyBag();
                // The bitmap format is stored under the "ImageFormat" key as its SDK int value.
                this.clientCapability.putIntValue("ImageFormat", ImageFormat.bitmap.value());
            }
        }
        
        public ISubreportRequestContext getSubreportRequestContext()
        {
            return subreportContext;
        }
        
        public void setSubreportRequestContext(ISubreportRequestContext subreportRequestContext)
        {
        }
        
        public ITotallerNodeID getTotallerNodeID()
        {
            return totallerNodeId;
        }
        
        public void setTotallerNodeID(ITotallerNodeID totallerNodeID)
        {
        }
        
        public IReportStateInfo getReportStateInfo()
        {
            return stateInfo;
        }
        
        public void setReportStateInfo(IReportStateInfo reportStateInfo)
        {
        }
        
        public PropertyBag getClientCapability()
        {
            return clientCapability;
        }
        
        public void setClientCapability(PropertyBag clientCapability)
        {
        }
    };
    
    
    private static class TotallerNodeId implements ITotallerNodeID
    {
        /**
         * Built empty at construction and filled from the int array, boxing each entry as an
         * Integer.
         */
        private final IGroupPath groupPath = new GroupPath();
        
        public TotallerNodeId(int[] groupPath)
        {
            super();
            for (int n = 0; n < groupPath.length; ++n)
                this.groupPath.add(new Integer(groupPath[n]));
        }

        /**
         * Both name getters return the empty string, so only the numeric path identifies the node.
         */
        public String getGroupName()
        {
            return "";
        }

        public void setGroupName(String groupName)
        {
        }

        public String getGroupNamePath()
        {
            return "";
        }

        public void setGroupNamePath(String groupNamePath)
        {
        }

        public IGroupPath getGroupPath()
        {
            return groupPath;
        }

        public void setGroupPath(IGroupPath groupPath)
        {
        }


        /**
         * Translate the SDK group path into an int array.
         */
        public static int[] toIntArray(IGroupPath path)
        {
            // A null SDK path gives a null array.
            if (path == null)
                return null;
                
            int nSize = path.size();
            int[] result = new int[nSize];
            // Each entry is cast to Integer. An entry of any other type throws ClassCastException.
            // The path [1, 3] gives {1, 3}.
            for (int n = 0; n < nSize; ++n)
                result[n] = ((Integer)path.get((n))).intValue();
            
            return result;
        }
    }

    private static class SubreportRequestContext implements ISubreportRequestContext
    {
        private RequestOptions request;
        private final ITotallerNodeID totallerNodeId;
        
        public SubreportRequestContext(RequestOptions request)
        {
            super();
            this.request = request;
            // Made only when the request has a page id, which BaseRequestContext checks. The node
            // inside comes from the page id's own path.
            this.totallerNodeId = (this.request.getPageId().getPath() == null) ? null 
            						: new TotallerNodeId(this.request.getPageId().getPath());
        }

        public int getPageNumber()
        {
            // The page number, subreport name and offsets are read from the page id at each call.
            return request.getPageId().getPageNumber();
        }

        public void setPageNumber(int pageNumber)
        {
        }

        public String getSubreportName()
        {
            return request.getPageId().getReportName();
        }

        public void setSubreportName(String subReportName)
        {
        }

        public ITotallerNodeID getTotallerNodeID()
        {
            return totallerNodeId;
        }

        public void setTotallerNodeID(ITotallerNodeID totallerNodeID)
        {
        }

        public int getXOffset()
        {
            // With no view point, both offsets report 0.
            return (request.getPageId().getViewPoint() == null) ? 0 : request.getPageId().getViewPoint().x;
        }

        public void setXOffset(int offset)
        {
        }

        public int getYOffset()
        {
            return (request.getPageId().getViewPoint() == null) ? 0 : request.getPageId().getViewPoint().y;
        }

        public void setYOffset(int offset)
        {
        }
    }
    
    /**
     * Simple class which implements the IPageRequestContext interface.
     */
    private static class PageRequestContext
    	extends BaseRequestContext
    	implements IPageRequestContext
    {
        public PageRequestContext(RequestOptions request, IReportStateInfo stateInfo)
        {
            super(request, stateInfo);
        }

        public int getPageNumber()
        {
            // The page number is read from the request, not from the page id used by the subreport
            // context.
            return request.getPageNumber();
        }

        public void setPageNumber(int pageNumber)
        {
        }

        public void setAllowIncompletePage(boolean allowIncompletePage)
        {
        }

        public boolean IsAllowIncompletePage()
        {
            // The SDK may return an incomplete page only when the request allows placeholders.
            return request.canHavePlaceholders();
        }

        public void setAllowIncompletePageCount(boolean allowIncompletePageCount)
        {
        }

        public boolean IsAllowIncompletePageCount()
        {
            // The total page count may be left out only when the request allows it.
            return request.canOmitPageCount();
        }
    }

    /**
     * Simple class which implements the IFindGroupRequestContext interface.
     */
    private static class FindGroupRequestContext
    	extends BaseRequestContext
    	implements IFindGroupRequestContext
    {
        private final IGroupPath groupPath;
        
        public FindGroupRequestContext(RequestOptions request, IReportStateInfo stateInfo)
        {
            super(request, stateInfo);

			// Reads the second path, separate from the totaller path the base context takes from
			// getPath. The array must be non-null, because its length is read.
			int[] path = request.getSecondPath();
            groupPath = new GroupPath();

            // Each int is boxed into the group path in array order, the form
            // TotallerNodeId.toIntArray reads back.
            for (int n = 0; n < path.length; ++n)
                groupPath.add(new Integer(path[n]));
        }
        
        public IGroupPath getGroupPath()
        {
            return groupPath;
        }

        public void setGroupPath(IGroupPath groupPath)
        {
        }
    }

    /**
     * Simple class which implements the IFindTextRequestContext interface.
     */
    private static class FindTextRequestContext
    	extends PageRequestContext
    	implements IFindTextRequestContext
    {
        public FindTextRequestContext(RequestOptions request, IReportStateInfo stateInfo)
        {
            super(request, stateInfo);
        }
        
        public String getText()
        {
            // The search text comes straight from the request. It inherits the page number and
            // incomplete-page flags from PageRequestContext.
            return request.getText();
        }
        
        public void setText(String text)
        {
        }

        public SearchMode getSearchDirection()
        {
            // Fixed to forward. The request has no direction to read.
            return SearchMode.forward;
        }

        public void setSearchDirection(SearchMode searchDirection)
        {
        }
    }

	/**
     * Simple class which implements the IDrillDownRequestContext interface.
     */
    private static class DrillDownRequestContext
    	extends PageRequestContext
    	implements IDrillDownRequestContext
    {
        public DrillDownRequestContext(RequestOptions request, IReportStateInfo stateInfo)
        {
            super(request, stateInfo);
        }

        public int getXPosition()
        {
            // Both coordinates come from the request's drill-down point, so that point must be set
            // for a drill-down request.
            return request.getDrilldownPoint().x;
        }

        public void setXPosition(int position)
        {
        }

        public int getYPosition()
        {
            return request.getDrilldownPoint().y;
        }

        public void setYPosition(int position)
        {
        }
    }
    
    /**
     * Simple class which implements the ITotallerRequestContext interface.
     */
    private static class TotallerRequestContext
    	extends BaseRequestContext
    	implements ITotallerRequestContext
    {
        public TotallerRequestContext(RequestOptions request, IReportStateInfo stateInfo)
        {
            super(request, stateInfo);
        }

        public ArrayList getMaxNodeCounts()
        {
            // Node counts and the root group path are null, and the level and child numbers are 0.
            // No limits come from the request; only the base context's node, subreport and state
            // are passed on.
            return null;
        }

        public void setMaxNodeCounts(ArrayList maxNodeCounts)
        {
        }

        public int getNumberLevelsPastRoot()
        {
            return 0;
        }

        public void setNumberLevelsPastRoot(int numberLevelsPastRoot)
        {
        }

        public IGroupPath getRootGroupPath()
        {
            return null;
        }

        public void setRootGroupPath(IGroupPath rootGroupPath)
        {
        }

        public int getStartingChildNumber()
        {
            return 0;
        }

        public void setStartingChildNumber(int startingChildNumber)
        {
        }
    }
}
