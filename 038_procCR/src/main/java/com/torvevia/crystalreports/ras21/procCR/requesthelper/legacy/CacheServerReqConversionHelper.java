/*
 * Turns a legacy cache server request into a numeric command id plus a request object on a
 * processing request, and builds a client run-time state from the request's logon, prompt, formula
 * and sort data. fromCacheServerReq switches on the legacy request type, and many types share one
 * FetchReportViewingRequest. fillFetchReportViewingRequest reads that same type again to add
 * paging, search, drill, totaller or export details. Other types become property bags, report part
 * or data document requests, a GenericRequest, or objects deserialized from XML held in the legacy
 * request. Apart from the static logger, nothing is shared between calls, and every method is
 * static, so callers use the class name alone.
 */
package com.torvevia.crystalreports.ras21.procCR.requesthelper.legacy;

import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IRunTimeState;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IServerProcessingRequest;
import com.torvevia.crystalreports.ras21.procCR.requests.RunTimeState;
import com.torvevia.crystalreports.ras21.procCR.requests.SerializationHelper;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.report.htmlrender.ReportHTMLRendererOptions;
import com.dranetor.proxy.remoteagent.FetchDataDocumentRequest;
import com.dranetor.proxy.remoteagent.FetchPageNumberFormat;
import com.dranetor.proxy.remoteagent.FetchReportPartRequest;
import com.dranetor.proxy.remoteagent.FetchReportViewingRequest;
import com.dranetor.proxy.remoteagent.GenericRequest;
import com.dranetor.proxy.remoteagent.RefreshDataRequest;
import com.dranetor.proxy.remoteagent.RequestID;
import com.dranetor.proxy.remoteagent.RowsetRequest;
import com.dranetor.sdk.occa.managedreports.ps.internal.CacheServerReq;
import com.dranetor.sdk.occa.managedreports.ps.internal.DataDocRequestRecord;
import com.dranetor.sdk.occa.managedreports.ps.internal.EromOperationRequestRecord;
import com.dranetor.sdk.occa.managedreports.ps.internal.LOVRequestRecord;
import com.dranetor.sdk.occa.managedreports.ps.internal.LogonReqRecord;
import com.dranetor.sdk.occa.managedreports.ps.internal.PromptReqRecord;
import com.dranetor.sdk.occa.managedreports.ps.internal.PromptResolveUnitsRecord;
import com.dranetor.sdk.occa.managedreports.ps.internal.SortReqRecord;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.exportoptions.IExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.reportsource.IPromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.SortInfos;
import com.dranetor.xml.serialization.SaveOption;
import com.dranetor.xml.serialization.XMLObjectSerializer;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/* This class helps convert legacy cache server requests into processing requests.
 * It will not be instantiated.  Only the static methods for conversion should exist here.
 */

public abstract class CacheServerReqConversionHelper {


    /**
     * Returns a fresh RunTimeState whose only populated part is the report state info built by
     * createReportStateInfo. valueTypeSource supplies the edit mask and usage that the converted
     * parameter fields lack.
     */
    public static IRunTimeState getClientRunTimeState(CacheServerReq i_cacheServerReq, List<IParameterField> i_valueTypeSource, Locale i_productLocale) throws PSSException {
        IRunTimeState clientRunTimeState = new RunTimeState();
        IReportStateInfo reportStateInfo = createReportStateInfo(i_cacheServerReq, i_valueTypeSource);
        clientRunTimeState.setReportStateInfo(reportStateInfo);
        return clientRunTimeState;
    }

    /**
     * Maps the legacy request type to a command id and a request object, then writes both onto
     * o_processingRequest. Types 0 and 7 yield command 0 with a null object. Types 9, 13, 16, 25
     * and 32 yield a fixed command with a null object. Type 35 and unknown types yield -1 and
     * null. Types 22, 23 and 26 throw PSSException.
     */
    public static void fromCacheServerReq(CacheServerReq i_cacheServerReq, Locale i_productLocale, IServerProcessingRequest o_processingRequest ) throws PSSException {
        // Both arguments are checked before anything is read, so a null input fails fast with the
        // parameter name as the message.
        if (null == i_cacheServerReq) {
            throw new IllegalArgumentException("i_cacheServerReq");
        }
        if (null == o_processingRequest) {
            throw new IllegalArgumentException("o_processingRequest");
        }

        Object requestObject = null;
        int commandId = 0;
        // The type is read once here for the switch, and each fill helper reads it again from the
        // request itself.
        int requestType = i_cacheServerReq.getRequestType();
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Legacy request type is "+ requestType);
        }
        switch (requestType) {
            // nothing to convert for these request types
            case 0:
            // Nothing is built for these types, so the defaults of command 0 and a null object are
            // what reach the processing request.
            case 7:
                break;

            // ------------------------------------------------------------
            // These are different types of requests that reuse the same classes
            // We can differentiate between these by looking at the command ID
            // and the type of class used.        
            case 1: {
                // 0x80
                FetchReportViewingRequest req = new FetchReportViewingRequest();
                // For type 1 the fill adds only the common parts: group path, page number,
                // incomplete page count, optional HTML options and subreport context.
                fillFetchReportViewingRequest(i_cacheServerReq, i_productLocale, req);
                // The request ID is set after the fill, so the fill helper never depends on it.
                req.setID(RequestID.fetchReportPageRequest);
                commandId = 128;
                requestObject = req;
                break;
            }

            case 2: {
                // 0x81
                FetchReportViewingRequest req = new FetchReportViewingRequest();
                fillFetchReportViewingRequest(i_cacheServerReq, i_productLocale, req);
                req.setID(RequestID.fetchReportTotallerRequest);
                commandId = 129;
                requestObject = req;
                break;
            }

            case 3: {
                // 0x82
                FetchReportViewingRequest req = new FetchReportViewingRequest();
                // For type 3 the fill also sets the RAW page number format and a search path
                // parsed from the search parameters string.
                fillFetchReportViewingRequest(i_cacheServerReq, i_productLocale, req);
                req.setID(RequestID.fetchReportNavigationInfoRequest);
                commandId = 130;
                requestObject = req;
                break;
            }

            case 4: {
                // 0x84
                FetchReportViewingRequest req = new FetchReportViewingRequest();
                // For type 4 the fill sets the RAW page number format, and it takes the search
                // parameters as a plain search string with a direction flag.
                fillFetchReportViewingRequest(i_cacheServerReq, i_productLocale, req);
                req.setID(RequestID.fetchReportSearchInfoRequest);
                commandId = 132;
                requestObject = req;
                break;
            }

            case 5: {
                // 0xd0
                FetchReportViewingRequest req = new FetchReportViewingRequest();
                // For type 5 the fill also copies the X and Y positions from the legacy request as
                // offsets.
                fillFetchReportViewingRequest(i_cacheServerReq, i_productLocale, req);
                req.setID(RequestID.drillOnChart);
                commandId = 208;
                requestObject = req;
                break;
            }

            case 6: {
                // 0xd1
                FetchReportViewingRequest req = new FetchReportViewingRequest();
                // Type 6 gets the same X and Y offsets as type 5, only under a different request
                // ID and command.
                fillFetchReportViewingRequest(i_cacheServerReq, i_productLocale, req);
                req.setID(RequestID.drillOnMap);
                commandId = 209;
                requestObject = req;
                break;
            }

            case 11: {
                // 0x83
                FetchReportViewingRequest req = new FetchReportViewingRequest();
                // Type 11 gets the RAW page number format but no search data.
                fillFetchReportViewingRequest(i_cacheServerReq, i_productLocale, req);
                req.setID(RequestID.fetchReportLastPageRequest);
                commandId = 131;
                requestObject = req;
                break;
            }

            case 8: {
                // 0x86
                FetchReportViewingRequest req = new FetchReportViewingRequest();
                // Type 8 is the only one routed through fillExportContext, which chooses the
                // export format and options and can throw IllegalArgumentException on an unknown
                // export name or index.
                fillFetchReportViewingRequest(i_cacheServerReq, i_productLocale, req);
                req.setID(RequestID.fetchReportExportRequest);
                commandId = 134;
                requestObject = req;
                break;
            }

            // ------------------------------------------------------------

            case 9: {
                // No payload is built for type 9, so only the command id reaches the processing
                // request.
                commandId = 351;
                requestObject = null;
                break;
            }

            case 10:
            {
                //0xa3
                RefreshDataRequest req = new RefreshDataRequest();
                // The refresh request carries no data from the legacy request, only its ID.
                req.setID(RequestID.refreshData);
                commandId = 163;
                requestObject = req;
                break;
            }

            case 12: {
                // 0x106
                FetchReportPartRequest req = new FetchReportPartRequest();
                // fillFetchReportPartRequest copies the report part bookmark, paging, object
                // names, data context, offsets and options.
                fillFetchReportPartRequest(i_cacheServerReq, req);
                req.setID(RequestID.fetchReportPart);
                commandId = 262;
                requestObject = req;
                break;
            }

            case 13: {
                // Like type 9, type 13 sends only a command id.
                commandId = 507;
                requestObject = null;
                break;
            }

            case 15: {
                // 0x107
                FetchReportPartRequest req = new FetchReportPartRequest();
                // Type 15 reuses the report part fill, and only the request ID and command differ
                // from type 12.
                fillFetchReportPartRequest(i_cacheServerReq, req);
                req.setID(RequestID.drillReportPart);
                commandId = 263;
                requestObject = req;
                break;
            }

            case 16: {
                commandId = 506;
                requestObject = null;
                break;
            }
            case 17:{
                //0xd4
                PropertyBag req = new PropertyBag();
                // The bag is filled from the prompting request info XML string. When that string
                // is null or empty the bag stays empty, but command 212 is still sent.
                fillDatabaseLogOnInfos(i_cacheServerReq, i_productLocale, req);
                commandId = 212;
                requestObject = req;
                break;
            }
            case 18:{
                //0xd3
                PropertyBag req = new PropertyBag();
                // The bag gets the all-parameters flag, the on-demand subreport flag, a report
                // name taken from the auto subreport parameters, and the maximum number of default
                // values.
                fillGetPromptParameterFieldsBag(i_cacheServerReq, req);
                commandId = 211;
                requestObject = req;
                break;
            }
            case 20: {
                //0x14
                PropertyBag req = new PropertyBag();
                // The request data bytes must deserialize to an IPromptingRequestInfo, or the cast
                // throws. Four of its values are copied into the bag, and the bag then replaces
                // the deserialized object as the request object.
                IPromptingRequestInfo promptingRequestInfo = (IPromptingRequestInfo)SerializationHelper.deserializeXMLByteArray(i_cacheServerReq.getRequestData(), i_productLocale);
                requestObject = promptingRequestInfo;
                req.put("SubreportDelegateName", promptingRequestInfo.getReportName());
    			req.put("ShowOnPanelOnly", promptingRequestInfo.getShowOnPanelOnly());
    			req.put("WithoutCurrentValueOnly", promptingRequestInfo.getWithoutCurrentValueOnly());
    			req.put("IncludeOndemandSubreport", promptingRequestInfo.getIncludeOndemandSubreport());
    			commandId = 287;
    			requestObject = req;
                break;
            }
            case 21: {
                //0x15
                PropertyBag req = new PropertyBag();
                // The units come from an XML string inside the resolve record and are stored
                // unchanged, next to an empty subreport delegate name.
                PromptResolveUnitsRecord resolveRecord = i_cacheServerReq.getResolveParamPromptingResultOptions();
                Object resolveUnits = SerializationHelper.deserializeXMLString(resolveRecord.getUnitsData(), i_productLocale);
                req.put("SubreportDelegateName", "");
                req.put("Units", resolveUnits);
                commandId = 288;
                requestObject = req;
                break;
            }
            case 22:
            case 23:
            case 26: {
                // These types are rejected. The failed assertion is logged first, then a
                // PSSException with the code RCIPROCCRJ0110 leaves o_processingRequest untouched.
                String sMessage = "Legacy prompting request is not supported";
                LOGGER.assertLog(false, sMessage);
                throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle.getString("InternalError",null),"RCIPROCCRJ0110","Legacy prompting request is not supported");
            }

            case 24: {
                // The deserialized object is cast to RowsetRequest, so any other type throws
                // ClassCastException. A null result throws IllegalArgumentException before
                // anything is written.
                requestObject = (RowsetRequest)SerializationHelper.deserializeXMLByteArray(i_cacheServerReq.getRequestData(), i_productLocale);
                commandId = 108;
                if (requestObject == null) {
                    throw new IllegalArgumentException("rowsetRequest");
                }
                break;
            }

            case 25:
            {
                // Type 25 has no payload, just command 402.
                commandId = 402;
                requestObject=null;
                break;
            }

            case 27: {
                // 0x193
                FetchReportViewingRequest req = new FetchReportViewingRequest();
                // For type 27 the fill adds the export format name and the export info type, but
                // not the full export context.
                fillFetchReportViewingRequest(i_cacheServerReq,i_productLocale, req);
                req.setID(RequestID.fetchExportInfo);
                commandId = 403;
                requestObject = req;
                break;
            }

            case 28: {
                // Here the command id is not a constant: it comes from the erom record's own
                // request type. The detail bytes are deserialized into whatever object they hold,
                // with no cast.
                EromOperationRequestRecord eromOperationReq = i_cacheServerReq.getEromOperationParameters();
                commandId = eromOperationReq.getRequestType();
                requestObject = SerializationHelper.deserializeXMLByteArray(eromOperationReq.getRequestDetail(), i_productLocale);
                break;
            }
            case 29: {
                // A non-empty subreport name selects the subreport form: a bag with ReportName and
                // command 282. A null or empty name selects a FetchDataDocumentRequest for the
                // main report with command 261.
                DataDocRequestRecord dataDocRequest = i_cacheServerReq.getDataDocumentParameters();

                String subreportName = dataDocRequest.getSubreportName();

                if (subreportName != null && subreportName.length() != 0) {
                    // This is a subreport get report contents request
                    PropertyBag subreportContentsRequest = new PropertyBag();
                    subreportContentsRequest.putStringValue("ReportName", subreportName);

                    commandId = 282;
                    requestObject = subreportContentsRequest;
                }
                else {
                    FetchDataDocumentRequest req = new FetchDataDocumentRequest();
                    req.setID(RequestID.fetchReportContents);

                    commandId = 261;
                    requestObject = req;
                }
                break;
            }           
            case 30: {
                // Any deserialized object is accepted, but null throws. isLiveDataFetchLOVRequest
                // also keys on this type, 30.
                requestObject = SerializationHelper.deserializeXMLByteArray(i_cacheServerReq.getRequestData(), i_productLocale);
                commandId = 505;
                if (requestObject == null) {
                    throw new IllegalArgumentException("rowsetRequest");
                }
                break;
            }

            case 14: {
                // Object name and data context are put into the bag as they are, with no parsing.
                PropertyBag req = new PropertyBag();
                req.put("ObjectName", i_cacheServerReq.getReportPartObjectName());
                req.put("DataContext", i_cacheServerReq.getReportPartDataContext());
                commandId = 271;
                requestObject = req;
                break;
            }
            case 31: {
                GenericRequest req = new GenericRequest();
                // The take-action flag is boxed into a Boolean and wrapped as the GenericRequest
                // payload.
                req.setObject(new Boolean(i_cacheServerReq.getFetchTakeActionInfos()));
                commandId = 309;
                requestObject = req;
                break;
            }
            case 32:
            {
                // Type 32 sends command 267 with no payload.
                commandId = 267;
                requestObject = null;
                break;
            }
            case 33: {
                // This follows the same subreport test as type 29, but with command 252 for a
                // subreport and 537 for the main report.
                DataDocRequestRecord dataDocRequest = i_cacheServerReq.getDataDocumentParameters();

                String subreportName = dataDocRequest.getSubreportName();

                if (subreportName != null && subreportName.length() != 0) {
                    // This is a subreport get report database request
                    PropertyBag subreportContentsRequest = new PropertyBag();
                    subreportContentsRequest.putStringValue("ReportName", subreportName);

                    commandId = 252;
                    requestObject = subreportContentsRequest;
                }
                else {
                    FetchDataDocumentRequest req = new FetchDataDocumentRequest();
                    req.setID(RequestID.fetchDatabase);

                    commandId = 537;
                    requestObject = req;
                }
                break;
            }

            case 34: {
                // The fetch-fields options travel on both paths. A subreport gets them as the
                // FetchFieldsOptions int in the bag with command 539. The main report gets them
                // through setOptions with command 538.
                DataDocRequestRecord dataDocRequest = i_cacheServerReq.getDataDocumentParameters();

                String subreportName = dataDocRequest.getSubreportName();

                int fetchFieldsOptions = dataDocRequest.getOptions();

                if (subreportName != null && subreportName.length() != 0 )  {
                    // This is a subreport get report fields request
                    PropertyBag subreportContentsRequest = new PropertyBag();
                    subreportContentsRequest.putStringValue("ReportName", subreportName);
                    subreportContentsRequest.putIntValue("FetchFieldsOptions", fetchFieldsOptions);

                    commandId = 539;
                    requestObject = subreportContentsRequest;
                }
                else {
                    FetchDataDocumentRequest req = new FetchDataDocumentRequest();
                    req.setID(RequestID.fetchFields);
                    req.setOptions(fetchFieldsOptions);

                    commandId = 538;
                    requestObject = req;
                }

                break;
            }

            case 35: {
                // This request type is not expected here. After the assertion is logged, -1 and a
                // null object are still written rather than an exception thrown.
                LOGGER.assertLog(false, "CacheServerReqConversionHelper.fromCacheServerReq: We should not be converting NewInstance requests");
                commandId = -1;
                requestObject=null;
                break;
            }

            case 36: {
                // The two configuration values are stored in the bag under their UpdateReportFile
                // keys without any conversion.
                commandId = 555;
                PropertyBag bag = new PropertyBag();
                bag.put("UpdateReportFile_RelationalConnectionConfig",i_cacheServerReq.getChangeRelationalConnectionConfigurationInfo());
                bag.put("UpdateReportFile_UniverseConfig",i_cacheServerReq.getChangeUniverseConfigurationInfo());
                requestObject = bag;
                break;
            }

            default:
            {
                // Unknown types log a failed assertion and still reach the processing request as
                // command -1 with a null object.
                LOGGER.assertLog(false,"CacheServerReqConversionHelper.fromCacheServerReq: Unknown request type");
                commandId = -1;
                requestObject=null;
                break;
            }
        }   // switch

        // The processing request is written only here, so any exception thrown in the switch
        // leaves it as it was.
        o_processingRequest.setCommandId(commandId);
        o_processingRequest.setRealRequestObject(requestObject);
    }   // fromCacheServerReq






    /**
     * Builds the report state in steps. Logon records become connection infos, and prompt records
     * become parameter fields that then get edit mask and usage from valueTypeSource. The three
     * selection formulas are copied unchanged, sort records become interactive sort infos, and the
     * client caching flag is the inverse of the no-client-caching flag.
     */
    private static IReportStateInfo createReportStateInfo(
            CacheServerReq serverReq, List<IParameterField> valueTypeSource)
    {
        if (LOGGER.isInfoEnabled())
            LOGGER.info("Building Report State Info");

        IReportStateInfo rptStateInfo = new ReportStateInfo();

        List<LogonReqRecord> logons = serverReq.getDBLogonInfo();
        ConnectionInfos dbLogOnInfo = com.dranetor.sdk.occa.managedreports.ps.internal.PropertyConversionHelper.buildConnectionInfo(logons);
        rptStateInfo.setDatabaseLogOnInfos(dbLogOnInfo);

        List<PromptReqRecord> promptInfo = serverReq.getPromptsInfo();
        Fields<IParameterField> fields = com.dranetor.sdk.occa.managedreports.ps.internal.PropertyConversionHelper.buildParameterFields(promptInfo, valueTypeSource);
        // This mutates the fields just built, in place, before they are stored on the state.
        populateParameterFieldProperties(fields, valueTypeSource);
        rptStateInfo.setParameterFields(fields);

        // view time selection formula
        String viewTimeSelectionFormula = serverReq.getViewTimeSelection();
        rptStateInfo.setViewTimeSelectionFormula(viewTimeSelectionFormula);

        //  report selection formula
        String recordSelectionFormula = serverReq.getBaseRecordSelection();
        rptStateInfo.setSelectionFormula(recordSelectionFormula);

        // group selection formula
        String groupSelectionFormula = serverReq.getGroupSelection();
        rptStateInfo.setGroupSelectionFormula(groupSelectionFormula);

        List<SortReqRecord> sortList = serverReq.getSortInfo();
        SortInfos rptSortInfos = com.dranetor.sdk.occa.managedreports.ps.internal.PropertyConversionHelper.buildSortInfos(sortList);
        rptStateInfo.setInteractiveSortInfos(rptSortInfos);

        // ClientSupportsCaching
        rptStateInfo.setClientSupportsCaching(!serverReq.getNoClientCaching());

        return rptStateInfo;
    }

    /**
        We are reading in the proxy objects which do not have the full contents read in
        so we need to copy the edit mask and usage

    **/
    private static void populateParameterFieldProperties(Fields<IParameterField> fields, List<IParameterField> source){
        //It is necessary to copy the edit mask and usage
        if ( fields == null || source == null )
            return;

        //Copy the source list, since matched entries are removed from it
        ArrayList<IParameterField> sourceFields = new ArrayList<IParameterField>(source);
        // Each target field is matched against the remaining source copies by both name and report
        // name. The first match copies edit mask and usage and is removed, so no source entry
        // serves two targets. For example, with targets A in the main report and A in a subreport,
        // and sources in the reverse order, the first target skips the subreport A and takes the
        // main A. The second target then finds the subreport A.
        for (IParameterField iField : fields) {
            // Target entries must be ParameterField instances or the cast throws, and the same
            // holds for source entries below.
            ParameterField field = (ParameterField)iField;

            // Null targets are logged and skipped, leaving the source list unchanged.
            if (field == null) {
                if (LOGGER.isInfoEnabled())
                    LOGGER.info("populateParameterFieldProperties - target field does not exist");
                continue;
            }

            for( ListIterator<IParameterField> it = sourceFields.listIterator(0); it.hasNext();  ){
                ParameterField sourceField = (ParameterField) it.next();
                // Null source entries are passed over but kept in the list.
                if ( sourceField != null ){
                    // Name and report name must be non-null on each source field, since equals is
                    // called on them.
                    if(sourceField.getName().equals( field.getName() ) && sourceField.getReportName().equals( field.getReportName() )  ){
                        field.setEditMask(sourceField.getEditMask());
                        field.setUsage(sourceField.getUsage());
                        // Removing through the ListIterator keeps iteration valid, and the break
                        // ends the search for this target.
                        it.remove();
                        //Found the match, no need to continue for this field
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sets the parts common to every viewing type, then adds parts keyed on the request type. Type
     * 2 gets the totaller context. Types 3, 4 and 11 get the RAW page number format. Type 3 gets a
     * search path and type 4 a search string. Types 5, 6 and 15 get offsets, type 8 the export
     * context, and type 27 the export name and info type.
     */
    private static void fillFetchReportViewingRequest(CacheServerReq i_cacheServerReq,Locale i_productLocale, FetchReportViewingRequest io_fetchReportViewingRequest)  throws PSSException
    {
        int    requestType;

        // The type comes from the legacy request itself, so the caller's switch case and this
        // helper always agree.
        requestType = i_cacheServerReq.getRequestType();
        {
            // groupPath for appropriate request type
            IGroupPath groupPath = PropertyConversionHelper.getGroupPathFromString(i_cacheServerReq.getGroupPath());
            io_fetchReportViewingRequest.setGroupPath(groupPath);
        }
        io_fetchReportViewingRequest.setPageN(i_cacheServerReq.getPageN());
        io_fetchReportViewingRequest.setAllowIncompletePageCount(i_cacheServerReq.getIncompletePageCount());

        // The request data bytes are read as HTML renderer options only when HTML fetching is
        // requested; otherwise this helper ignores them.
        boolean fetchPageAsHTML = i_cacheServerReq.getFetchPageAsHTML();
        io_fetchReportViewingRequest.setFetchPageAsHTML(fetchPageAsHTML);
        if (fetchPageAsHTML)
        {
            ReportHTMLRendererOptions htmlOptions = null;
            htmlOptions = (ReportHTMLRendererOptions)SerializationHelper.deserializeXMLByteArray(i_cacheServerReq.getRequestData(), i_productLocale);
            io_fetchReportViewingRequest.setHTMLRenderingOptions(htmlOptions);
        }

        //fetch info about subreport
        fillSubreportContext(i_cacheServerReq,io_fetchReportViewingRequest);

        // All three types get the same RAW page number format.
        if (3 == requestType ||
            4 == requestType ||
            11 == requestType )
        {
            io_fetchReportViewingRequest.setFetchPageNumberFormat(FetchPageNumberFormat.RAW);

        }

        // XPos, YPos  for drill requests
        if (5 == requestType ||
            6 == requestType ||
            15 == requestType)
        {
            // Drill positions are copied from the legacy X and Y positions without conversion.
            io_fetchReportViewingRequest.setXOffset(i_cacheServerReq.getXPos());
            io_fetchReportViewingRequest.setYOffset(i_cacheServerReq.getYPos());
        }

        //Compute searchPath from group path
        if (3 == requestType) {
            // For type 3 the search parameters string holds a group path, while for type 4 it
            // holds the text to search for.
            IGroupPath searchPath = PropertyConversionHelper.getGroupPathFromString(i_cacheServerReq.getSearchParameters());
            io_fetchReportViewingRequest.setSearchPath(searchPath);
        }

        if (4 == requestType)
        {
            io_fetchReportViewingRequest.setSearchString(i_cacheServerReq.getSearchParameters());
            io_fetchReportViewingRequest.setSearchForward(i_cacheServerReq.getSearchForward());
        }

        if (2 == requestType) {
            // Only type 2 gets the totaller context.
            fillTotallerContext(i_cacheServerReq,io_fetchReportViewingRequest);
        }

        if (8 == requestType) {
            // Only type 8 gets the export context, and its exceptions propagate to
            // fromCacheServerReq.
            fillExportContext(i_cacheServerReq,io_fetchReportViewingRequest);
        }

        // Export Info request type
        if (27 == requestType) {
            // Type 27 needs only the format name and info type, not the full export context.
            io_fetchReportViewingRequest.setExportFormatName(i_cacheServerReq.getExportFormatName());
            io_fetchReportViewingRequest.setExportInfoType(i_cacheServerReq.getExportInfoType());
        }

    }

    /**
     * Both the totaller branch and the maximum nodes are parsed from group path strings. The
     * number of levels past the root and the start child number are copied as plain values.
     */
    private static void fillTotallerContext(CacheServerReq i_cacheServerReq,FetchReportViewingRequest io_fetchReportViewingRequest)
    {
        // Totaller Branch
        IGroupPath totallerBranch = PropertyConversionHelper.getGroupPathFromString(i_cacheServerReq.getIncompleteTotallerGroupPath());
        // The branch comes from the incomplete totaller group path.
        io_fetchReportViewingRequest.setTotallerBranch(totallerBranch);

        // max nodes properties
        IGroupPath maxNodes = PropertyConversionHelper.getGroupPathFromString(i_cacheServerReq.getTotallerNodesMaxNodes());
        // Max nodes is carried as a group path, not as a single number.
        io_fetchReportViewingRequest.setMaxNodes(maxNodes);               
        io_fetchReportViewingRequest.setNumberOfLevelPastRoot(i_cacheServerReq.getTotallerNodesNumLevelsPastRoot());
        io_fetchReportViewingRequest.setStartChildNumber(i_cacheServerReq.getTotallerNodesStartChildNumber());
    }

    /**
     * When the auto subreport parameters are null, no subreport fields are set. Otherwise the
     * string splits on colons into the unique id, subreport name, group path, containing page
     * number and an x-y offset pair.
     */
    private static void fillSubreportContext(CacheServerReq i_cacheServerReq,FetchReportViewingRequest io_fetchReportViewingRequest)
    {
        // Autosubreport parameters and location
        // Ex. Get Launcher:ProfitForOrders[if {ORDERS.ORDER_DATE} >= CDate (1993,1,1) then 1]:0,0:1:328-12
        String sSubreportParams = i_cacheServerReq.getAutoSubReportParameters();
        // With the example above, the tokens after the name are the group path "0,0", page 1, and
        // an offset string that splits into 328 and 12.
        if (null != sSubreportParams )
        {
            // Parse sSubreportParams into uniqueString, subreportName, groupName, containingPageNum, xoffset and yoffset
            String [] tokens = sSubreportParams.split("[:]");
            // At least five tokens are required; extra tokens are ignored. String.split drops
            // trailing empty tokens, so a string ending in a colon after four fields counts as
            // only four tokens and throws.
            if (tokens.length < 5) {
                if (LOGGER.isEnabledFor(Level.ERROR)) {
                    LOGGER.error("Invalid AutoSubReportParameters string: " + sSubreportParams);
                }
                throw new IllegalArgumentException("Invalid AutoSubReportParameters string: " + sSubreportParams);
            }

            String sUniqueID = tokens[0];
            String sSubreportName = tokens[1];
            IGroupPath groupPath = PropertyConversionHelper.getGroupPathFromString(tokens[2]);
            int pageN = PropertyConversionHelper.getIntegerFromString(tokens[3]);
            String sOffset = tokens[4];
            // The offset must hold at least two dash-separated parts, or the second check throws.
            String [] offsetTokens = sOffset.split("[-]");
            if (offsetTokens.length < 2) {
                if (LOGGER.isEnabledFor(Level.ERROR)) {
                    LOGGER.error("Invalid AutoSubReportParameters string: " + sSubreportParams);
                }
                throw new IllegalArgumentException("Invalid AutoSubReportParameters string: " + sSubreportParams);
            }
            int xOffset = PropertyConversionHelper.getIntegerFromString(offsetTokens[0]);
            int yOffset = PropertyConversionHelper.getIntegerFromString(offsetTokens[1]);

            //data for fetchReportViewingRequest
            io_fetchReportViewingRequest.setSubreportName(sSubreportName);
            // The containing group name is always empty here, so the group is identified only
            // through the parsed path.
            io_fetchReportViewingRequest.setContainingGroupName("");
            io_fetchReportViewingRequest.setContainingGroupPath(groupPath);
            io_fetchReportViewingRequest.setContainingPageN(pageN);
            io_fetchReportViewingRequest.setContainingXOffset(xOffset);
            io_fetchReportViewingRequest.setContainingYOffset(yOffset);
        }
    }

    /**
     * Fill the ExportOptionsPropertyBag
     * @param i_cacheServerReq
     * @param io_fetchReportViewingRequest
     */
    private static void fillExportContext(CacheServerReq i_cacheServerReq,FetchReportViewingRequest io_fetchReportViewingRequest)
    {
        // determine if we use default export options
        boolean bUseDefaultExportOptions = i_cacheServerReq.getExportUseDefaultOptions();
        // Steps run in this order: the default-options flag, the page range, the splitting options
        // in the export bag, then a format chosen from the DLL name and index. Options from a
        // serialized string can then replace the chosen options, followed by the format name, the
        // info type and the alerts.
        io_fetchReportViewingRequest.setUseDefaultExportOptions(bUseDefaultExportOptions);
        // get the page range (if we have one)
        boolean bHasPageRange = i_cacheServerReq.getExportHasPageRange();
        // The page range stays null unless the request says it has one, and it is passed as-is to
        // the option builders.
        String sPageRange = null;
        if (bHasPageRange) {
            sPageRange = i_cacheServerReq.getExportPageRange();
        }
        // get or create the PropertyBag that holds the export options
        PropertyBag exportOptions = io_fetchReportViewingRequest.getExportOptionsPropertyBag();
        // An export bag already on the request is reused and extended, not replaced.
        if (exportOptions == null) {
            exportOptions = new PropertyBag();
        }
        boolean bSupportSplitting = i_cacheServerReq.getExportSupportSplitting();
        // XSUPPORTSPLITTING
        exportOptions.putBooleanValue("XSUPPORTSPLITTING", bSupportSplitting);
        // if the bSupportSplitting value is true, then we need to continue with the
        // other two options XSTARGETFILE and XSTARTBYTE
        if (bSupportSplitting) {
            // XSTARGETFILE
            exportOptions.putStringValue("XSTARGETFILE", i_cacheServerReq.getExportFilename());
            // start byte
            exportOptions.putIntValue("XSTARTBYTE", i_cacheServerReq.getExportStartByte());
        }
        // XSTARGETFILE and XSTARTBYTE are present only when splitting is on, while
        // XSUPPORTSPLITTING is always written.
        io_fetchReportViewingRequest.setExportOptionsPropertyBag(exportOptions);
        // We can't discover the type of object. We rely on the *value* of the export DLL

        // format and export format options that will be set as a result
        // of reading the cacheServerReq params
        ReportExportFormat exportFormat = null;
        IExportFormatOptions exportFormatOptions = null;
        // The index only matters for the DLL names that branch on it: u2fcr, crxf_xls, u2frtf and
        // u2ftext.
        int formatIndex = i_cacheServerReq.getExportIndex();
        // The DLL name is actually the *important* property of the cacheServerReq object
        String sDLLName = i_cacheServerReq.getExportDLLName();

        // A null or empty DLL name skips format selection, so no export format is set. Options
        // stay null unless the serialized options string supplies them.
        if (null != sDLLName && 0 != sDLLName.length()) {
            // This is the (raw) Crystal format
            if (sDLLName.equals("u2fcr")) {
                // Indexes other than 0 and 2 leave the format null here without an exception. The
                // xls, rtf and text branches throw instead.
                if (formatIndex == 0) {
                    exportFormat = ReportExportFormat.crystalReports;
                }
                else if (formatIndex == 2) {
                    exportFormat = ReportExportFormat.RPTR;
                }
                // Set the export format options to null
                exportFormatOptions = null;
            }
            else if (sDLLName.equals("u2fwordw")) {
                exportFormat = ReportExportFormat.MSWord;
                exportFormatOptions = ExportOptionsHelper.getRTFWordExportFormatOptions(sPageRange);
            }
            else if (sDLLName.equals("crxf_xls")) {
                // Only indexes 9, 10 and 11 are accepted. For example, index 10 gives
                // recordToMSExcel with data-only options, which take no page range.
                if (9 == formatIndex) {
                    exportFormat = ReportExportFormat.MSExcel;
                    exportFormatOptions = ExportOptionsHelper.getExcelExportFormatOptions(sPageRange);
                }
                else if (10 == formatIndex) {
                    exportFormat = ReportExportFormat.recordToMSExcel;
                    exportFormatOptions = ExportOptionsHelper.getDataOnlyExcelExportFormatOptions();
                }
                else if (11 == formatIndex) {
                    exportFormat = ReportExportFormat.recordToMSExcel2007;
                    exportFormatOptions = ExportOptionsHelper.getDataOnlyExcelExportFormatOptions();
                }
                else {
                    if (LOGGER.isEnabledFor(Level.ERROR)) {
                        LOGGER.error("Invalid index for XLS export format: " + formatIndex);
                    }

                    throw new IllegalArgumentException("Invalid index for XLS export format: " + formatIndex);
                }
            }
            // This is the u2frtf DLL and it
            // supports both RTF and EditableRTF
            else if (sDLLName.equals("u2frtf")) {
                // Index 0 maps to plain RTF and index 1 to editable RTF, each with its own option
                // builder. Any other index throws.
                if (0 == formatIndex) {
                    exportFormat = ReportExportFormat.RTF;
                    exportFormatOptions = ExportOptionsHelper.getRTFWordExportFormatOptions(sPageRange);
                }
                else if (1 == formatIndex) {
                    exportFormat = ReportExportFormat.editableRTF;
                    exportFormatOptions = ExportOptionsHelper.getEditableRTFExportFormatOptions(sPageRange);
                }
                else {
                    if (LOGGER.isEnabledFor(Level.ERROR)) {
                        LOGGER.error("Invalid index for RTF export format: " + formatIndex);
                    }
                    throw new IllegalArgumentException("Invalid index for RTF export format: " + formatIndex);
                }
            }
            // This is the u2fpdf DLL
            else if (sDLLName.equals("u2fpdf")) {
                exportFormat = ReportExportFormat.PDF;
                // PDF is the only format whose options also take the print-on-load flag.
                exportFormatOptions = ExportOptionsHelper.getPDFExportFormatOptions(sPageRange, i_cacheServerReq.getExportPrintOnLoad());
            }
            // This the text DLL - which is responsible for Text, Paginated Text and TabSeparatedText
            else if (sDLLName.equals("u2ftext")) {
                // Only indexes 0, 1, 3 and 4 are accepted, and all four share the same text
                // options. Index 2 throws.
                if (0 == formatIndex) {
                    exportFormat = ReportExportFormat.text;
                    exportFormatOptions = ExportOptionsHelper.getTextExportFormatOptions();
                }
                else if (1 == formatIndex) {
                    exportFormat = ReportExportFormat.tabSeparatedText;
                    exportFormatOptions = ExportOptionsHelper.getTextExportFormatOptions();
                }
                else if (3 == formatIndex) {
                    exportFormat = ReportExportFormat.paginatedTxt;
                    exportFormatOptions = ExportOptionsHelper.getTextExportFormatOptions();
                }
                else if (4 == formatIndex) {
                    exportFormat = ReportExportFormat.paginatedTtx;
                    exportFormatOptions = ExportOptionsHelper.getTextExportFormatOptions();
                }
                else {
                    if (LOGGER.isEnabledFor(Level.ERROR)) {
                        LOGGER.error("Invalid index for text export format: " + formatIndex);
                    }

                    throw new IllegalArgumentException("Invalid index for text export format: " + formatIndex);
                }
            }
            // This is the u2fsepv DLL
            else if (sDLLName.equals("u2fsepv")) {
                exportFormat = ReportExportFormat.characterSeparatedValues;
                exportFormatOptions = ExportOptionsHelper.getCSVExportFormatOptions();
            }
            // This is the XML export
            else if (sDLLName.equals("u2fxml2")) {
                exportFormat = ReportExportFormat.XML;
                exportFormatOptions = ExportOptionsHelper.getXMLExportFormatOptions();
            }
            else {
                // Any DLL name not listed is rejected with IllegalArgumentException.
                if (LOGGER.isEnabledFor(Level.ERROR)) {
                    LOGGER.error("Unknown export DLL name: " + sDLLName);
                }

                throw new IllegalArgumentException("Unknown export DLL name: " + sDLLName);
            }
        }
        if (null != exportFormat) {
            // The format's numeric value is set, not the enum itself.
            io_fetchReportViewingRequest.setExportFormat(exportFormat.value());
        }
        // deserialize the cache server req data to retrieve the exportFormatOptions
        String sExportFormatOption = i_cacheServerReq.getExportFormatOptions();
        // Options read from the serialized string replace the ones picked by DLL name, but only
        // when they deserialize into an IExportFormatOptions. Since deserializeObject returns null
        // on failure, the DLL-based options then remain.
        if (sExportFormatOption != null && sExportFormatOption.length() > 0) {
            Object oExportFormatOption = deserializeObject(sExportFormatOption);
            if (oExportFormatOption instanceof IExportFormatOptions)
                // only set the exportFormatOptions object if we were able to read a value from
                // the cacheserver request
                exportFormatOptions = (IExportFormatOptions)oExportFormatOption;
        }
        // The options are set even when null, which clears any earlier value on the request.
        io_fetchReportViewingRequest.setExportFormatOptions(exportFormatOptions);
        io_fetchReportViewingRequest.setExportFormatName(i_cacheServerReq.getExportFormatName());
        io_fetchReportViewingRequest.setExportInfoType(i_cacheServerReq.getExportInfoType());

        // Put the alerts in the client capability object
        String alertsData = i_cacheServerReq.getReportAlertsData();
        // Whatever deserializeObject returns, null included, is stored under AlertNames in the
        // client capability bag, which is created when absent.
        if  (alertsData != null)
        {
            Object alerts = deserializeObject(alertsData);
            PropertyBag clientCapability = io_fetchReportViewingRequest.getClientCapability();
            if (clientCapability == null)
                clientCapability = new PropertyBag();
            clientCapability.put("AlertNames", alerts);
            io_fetchReportViewingRequest.setClientCapability(clientCapability);
        }
    }

    /**
     * Fills the bag with the keys All, IncludeOndemandSubreport, ReportName and MaxDefaultValues.
     */
    private static void fillGetPromptParameterFieldsBag(CacheServerReq i_cacheServerReq, PropertyBag io_requestBag)
    {
         boolean bAllParameters = i_cacheServerReq.getIsAllParameters();
         io_requestBag.putBooleanValue("All", bAllParameters);

         boolean bIncludeOnDemandSubReport = i_cacheServerReq.getIncludeOnDemandSubReport();
         io_requestBag.putBooleanValue("IncludeOndemandSubreport", bIncludeOnDemandSubReport);

         // determine our sub report name
         String sSubreportName = "";
         // Only the second colon-separated token is used. Unlike fillSubreportContext, a short
         // string does not throw. For example, "x:Sub" gives "Sub", while "x" or a null string
         // leaves the name empty.
         String sSubreportParams = i_cacheServerReq.getAutoSubReportParameters();
         if (null != sSubreportParams )
         {
             // Parse sSubReportParams into uniqueString, subReportName, groupName, containingPageNum, xoffset and yoffset
             String []tokens= sSubreportParams.split("[:]");
             if (tokens.length >= 2)
                 sSubreportName = tokens[1];
         }
         // Insert the subreport name
         io_requestBag.put("ReportName", sSubreportName);

         int maxDefaultValues = i_cacheServerReq.getMaxDefaultValues();
         // The int is boxed by put, whereas the booleans above use the typed putBooleanValue.
         io_requestBag.put("MaxDefaultValues", maxDefaultValues);
    }

    private static void fillDatabaseLogOnInfos(CacheServerReq i_cacheServerReq,Locale i_productLocale,  PropertyBag io_requestBag) throws PSSException{

    	// A null or empty string returns early, leaving the bag empty for the caller.
    	String data = i_cacheServerReq.getPromptingRequestInfoFromRequestData();
    	if (data == null || data.equals(""))
    		return;
        // The string must deserialize to an IPromptingRequestInfo or the cast throws.
        IPromptingRequestInfo info = (IPromptingRequestInfo)SerializationHelper.deserializeXMLString(data, i_productLocale);

        // The report name is stored under both SubreportDelegateName and ReportName, and
        // SubreportOnly is always false.
        io_requestBag.put("SubreportDelegateName", info.getReportName());
        io_requestBag.put("All", info.getAll());
        io_requestBag.put("IncludeOndemandSubreport", info.getIncludeOndemandSubreport());
        io_requestBag.put("SubreportOnly", false);
        io_requestBag.put("ReportName", info.getReportName());
    }

    private static void fillFetchReportPartRequest(CacheServerReq i_cacheServerReq, FetchReportPartRequest req)
    {
        // Each report part value is copied straight from the legacy request, with no parsing or
        // checks.
        req.setBookmarkDataContext(i_cacheServerReq.getReportPartBookmark());
        req.setIsSearchForward(i_cacheServerReq.getReportPartSearchForward());
        req.setPageNumber(i_cacheServerReq.getReportPartPageNumber());
        req.setPageSize(i_cacheServerReq.getReportPartPageSize());
        req.setDataContext(i_cacheServerReq.getReportPartDataContext());
        req.setObjectNames(i_cacheServerReq.getReportPartObjectName());
        // The same X and Y positions used for drill viewing requests serve as offsets here.
        req.setXOffset(i_cacheServerReq.getXPos());
        req.setYOffset(i_cacheServerReq.getYPos());
        req.setDataContext(i_cacheServerReq.getReportPartDataContext());
        req.setOptions(i_cacheServerReq.getReportPartOptions());
    }

    /**
     * Never throws. Null or empty input, a null serializer and any exception during loading all
     * end in a null return, with errors logged.
     */
    private static Object deserializeObject(String data)
    {
        try {
            if (null == data)
                return null;

            if (data.length() == 0)
                return null;

            // A new serializer is built on every call, so calls share no serializer state.
            XMLObjectSerializer serializer = getSerializer();
            if (null == serializer)
            {
                if (LOGGER.isEnabledFor(Level.ERROR)) {
                    LOGGER.error("deserializeObject(): Unexpected error - serializer is null!");
                }

                return null;
            }

            // The XML text is read through a StringReader, so no stream needs closing.
            StringReader reader = new StringReader(data);
            return serializer.load(reader);
        }
        catch (Exception e) {
             // The exception is logged with its stack trace, then control falls through to the
             // null return below.
             if (LOGGER.isEnabledFor(Level.ERROR)) {
                LOGGER.error("deserializeObject(): XMLObjectSerializer.load() failed", e);
             }

            if (LOGGER.isEnabledFor(Level.WARN)) {
                LOGGER.warn("deserializeObject(): we should never get here!");
            }

        }
        return null;

    }

    /**
     * Private method to return the XML serialiser
     * @return XMLObjectSerializer <a serialiser object>
     */
    private static XMLObjectSerializer getSerializer() {
        // The save options turn off writing null objects and repeated identical objects. They
        // shape output only, and this class only loads.
        XMLObjectSerializer XMLSerializer = new XMLObjectSerializer();
        SaveOption saveOpt = XMLSerializer.getSaveOption();
        saveOpt.setExcludeNullObjects(true);
        saveOpt.setSkipWritingIdenticalObject(true);
        return XMLSerializer;
    }

     // --------------------------------------------------------------
    //    Public Static Methods
    // --------------------------------------------------------------

    /**
     * Determine if the cacheServerReq is a live data LOV request
     * @param i_cacheServerReq the CacheServerReq object to process
     * @return true if the i_cacheServerReq is a live data LOV request
     */
    public static boolean isLiveDataFetchLOVRequest(CacheServerReq i_cacheServerReq) {
        // Only type 30 can be a live data list-of-values request; any other type returns false
        // without reading the record.
        if (i_cacheServerReq.getRequestType() != 30) {
            return false;
        }
        // For type 30 the record is required, and a null record throws IllegalArgumentException.
        LOVRequestRecord lovRecord = i_cacheServerReq.getListOfValuesParameters();
        if (lovRecord == null) {
            if (LOGGER.isEnabledFor(Level.ERROR)) {
                LOGGER.error("LOV record is null!");
            }
            throw new IllegalArgumentException("LOV record is null!");
        }
        // bit 1 of the options marks a live data fetch
        boolean bRet = (lovRecord.getOptions() & 1) != 0;
        // The test masks the lowest bit of the options, so options 3 give true and options 2 give
        // false.
        return bRet;
    }

    /**
     * Although declared last, this static logger is initialized when the class is, before any
     * static method here can run.
     */
    private static final Logger LOGGER = Logger.getLogger(CacheServerReqConversionHelper.class.getName());
}
