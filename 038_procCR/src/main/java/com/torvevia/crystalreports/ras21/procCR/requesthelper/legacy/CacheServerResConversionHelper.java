package com.torvevia.crystalreports.ras21.procCR.requesthelper.legacy;

import com.torvevia.crystalreports.ras21.procCR.common.AuditEventWrapperFactory;
import com.torvevia.crystalreports.ras21.procCR.common.AuditInfo;
import com.torvevia.crystalreports.ras21.procCR.common.CRSecurityException;
import com.torvevia.crystalreports.ras21.procCR.common.ObjectHolder;
import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IServerProcessingResult;
import com.torvevia.crystalreports.ras21.procCR.requests.SerializationHelper;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.ConnectionInfoHelper;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.InfoStoreRunTimeState;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.ParameterFieldHelper;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.BooleanHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.ByteArrayHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.sdk.occa.managedreports.ps.internal.CacheServerReq;
import com.dranetor.sdk.occa.managedreports.ps.internal.CacheServerRes;
import com.dranetor.sdk.occa.managedreports.ps.internal.LogonInfoRecord;
import com.dranetor.sdk.occa.managedreports.ps.internal.PSPropertyBag;
import com.dranetor.sdk.occa.managedreports.ps.internal.PromptInfoProviderRecord;
import com.dranetor.sdk.occa.managedreports.ps.internal.PromptInfoRecord;
import com.dranetor.sdk.occa.managedreports.ps.internal.PromptUnitsRecord;
import com.dranetor.sdk.occa.managedreports.ps.internal.PropertyIDs;
import com.dranetor.sdk.occa.managedreports.ps.internal.ReportInfoRecord;
import com.dranetor.sdk.occa.managedreports.ps.internal.SortInfoRecord;
import com.dranetor.sdk.occa.managedreports.ps.internal.URLPacker;
import com.dranetor.sdk.occa.managedreports.ps.internal.WireLogonInfo;
import com.dranetor.sdk.occa.managedreports.ps.internal.WirePromptInfo;
import com.dranetor.sdk.occa.managedreports.ps.internal.WireValue;
import com.dranetor.sdk.occa.report.application.audit.IAuditResult;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.ConstantValue;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.lib.ByteArray;
import com.dranetor.sdk.occa.report.lib.IByteArray;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.PropertyBags;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.SortInfos;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * This class is responsible for converting result objects retrieved from the processing subsystem (EROM) library into
 * their CacheServerRes equivalents.
 */
public abstract class CacheServerResConversionHelper {

    /**
     * Logger for debugging
     */
    private static final Logger LOGGER = Logger.getLogger(CacheServerResConversionHelper.class.getName());

    /**
     * Maximum number of values for an "optimized" promptingInfo serialization
     */
    private static final int MAX_VALUES = 1000;

    /**
     * Fill the specified CacheServerRespObj with the information passed in the specified IServerProcessingResult.
     * 
     * @param i_processingResult
     *            The result returned from the processing subsystem.
     * @param i_cacheServerReq
     *            The original CacheServerReqObj; required for certain CacheServerReqTypes.
     * @param i_infoStoreRunTimeState
     *            The infoStoreRunTimeState object for the target report; required for certain CacheServerReqTypes.
     * @param i_parameters
     *            the report's parameter fields, used for auditing
     * @param i_productLocale
     *            Locale to use when processing the CR processing subsystem result. Used when serializing data values
     *            encoded in a specific locale, such as datetime values.
     * @param io_auditInfo
     *            In out variable to hold the audit information.
     * @param o_cacheServerRes
     *            CacheServerRes instance which will be updated by this method.
     * @param o_resultDataHolder
     *            Holder for the result data.
     * @param o_forceNoCache
     *            if force no cache needed.
     * @param o_dataTypeOverride
     *            type override
     * 
     * @throws PSSException
     *             if an error occurs preparing the CacheServerObj from the processing subsystem result.
     */
    public static void toCacheServerRes(
            IServerProcessingResult i_processingResult,
            CacheServerReq i_cacheServerReq,
            InfoStoreRunTimeState i_infoStoreRunTimeState,
            List<IParameterField> i_parameters,
            Locale i_productLocale,
            AuditInfo io_auditInfo,
            CacheServerRes o_cacheServerRes,
            ByteArrayHolder o_resultDataHolder,
            BooleanHolder o_forceNoCache,
            ObjectHolder<PagesProcResInfo.DataType> o_dataTypeOverride) throws PSSException {

        if (null == i_processingResult) {
            throw new IllegalArgumentException("i_processingResult");
        }

        if (null == i_cacheServerReq) {
            throw new IllegalArgumentException("i_cacheServerReq");
        }

        if (null == o_cacheServerRes) {
            throw new IllegalArgumentException("o_cacheServerRes");
        }

        if (io_auditInfo == null) {
            throw new IllegalArgumentException("io_auditInfo");
        }

        // Initialize the result holder to a empty byte array.
        o_resultDataHolder.set(new byte[0]);

        int requestType = i_cacheServerReq.getRequestType();
        o_cacheServerRes.setRequestType(requestType);

        PropertyBag eromResultObjectBag = null;

        Object eromResultObject = i_processingResult.getRealResultObject();
        IAuditResult eromAuditResult = null;

        if ((eromResultObject != null) && (eromResultObject instanceof PropertyBag)) {

            eromResultObjectBag = (PropertyBag) eromResultObject;

            if (eromResultObjectBag != null && eromResultObjectBag.containsKey("ReportStateInfo")) {

                PropertyBag reportStateInfoBag = (PropertyBag) eromResultObjectBag.get("ReportStateInfo");

                fillReportStateInfoResult(reportStateInfoBag, i_productLocale, o_cacheServerRes);
            }

            // From here on eromResultObject is the inner "ResultInfo" entry, not the bag; the bag
            // itself is kept in eromResultObjectBag so the error path can still read
            // "ParameterPromptingInfo" and "DatabaseLogonInfo" from it.
            eromResultObject = eromResultObjectBag.get("ResultInfo");

            if (eromResultObjectBag != null && eromResultObjectBag.containsKey("AuditResult")) {

                eromAuditResult = (IAuditResult) eromResultObjectBag.get("AuditResult");
            }

            if (eromResultObjectBag != null && eromResultObjectBag.containsKey("XSUPPORTSPLITTING")
                    && eromResultObjectBag.getBooleanValue("XSUPPORTSPLITTING")) {

                Object property = null;
                // The split-export keys are removed from the bag as they are copied into the
                // response, so they are read only once; the casts require "XSTARGETFILE" to be a
                // String and both byte values to be Integers, otherwise a ClassCastException
                // follows.
                eromResultObjectBag.remove("XSUPPORTSPLITTING");

                property = eromResultObjectBag.remove("XSTARGETFILE");
                o_cacheServerRes.setExportFilename((String) property);

                property = eromResultObjectBag.remove("XSTARTBYTE");
                o_cacheServerRes.setExportStartByte((Integer) property);

                property = eromResultObjectBag.remove("XTOTALBYTES");
                o_cacheServerRes.setExportTotalBytes((Integer) property);
            }
        }

        int sizeAuditInfo = 0;

        // NOTE: error checking should be done before the switch statement to avoid
        // having to add "isErrorResult" code to each "requestType" case.
        if (requestType != 28
                && requestType != 36
                && isErrorResult(eromResultObject)) {
            if (eromResultObjectBag != null) {
                fillErrorResult(eromResultObjectBag, i_infoStoreRunTimeState, i_productLocale, io_auditInfo,
                        o_cacheServerRes, o_dataTypeOverride);
            } else {
                fillErrorResult(eromResultObject, i_infoStoreRunTimeState, i_productLocale, io_auditInfo,
                        o_cacheServerRes, o_dataTypeOverride);
            }
            o_resultDataHolder.set(o_cacheServerRes.getResponseData());
            // A non-error result.
        } else {
            switch (requestType) {
                case 1:

                    byte[] resultData = getByteArrayFromResultObject(eromResultObject);

                    // An empty byte array is treated like no bytes: the whole result object is
                    // serialized as XML instead.
                    if (resultData == null || resultData.length == 0) {
                        resultData = SerializationHelper.getSerializedXMLByteArray(eromResultObject, i_productLocale);
                    }

                    if (null != resultData) {
                        o_resultDataHolder.set(resultData);
                    }

                    // Only request types 1, 8, 12 and 24 record a size; every other type reports 0
                    // in the audit events.
                    sizeAuditInfo = resultData == null ? 0 : resultData.length;
                    break;

                case 2:

                    resultData = getByteArrayFromResultObject(eromResultObject);

                    if (null != resultData) {
                        o_resultDataHolder.set(resultData);
                    }

                    break;

                case 3:
                    fillPageNumberResult(eromResultObject, o_cacheServerRes);
                    break;

                case 4:
                    fillPageNumberResult(eromResultObject, o_cacheServerRes);
                    break;

                case 5:
                    fillDrillResult(eromResultObject, i_productLocale, o_cacheServerRes);
                    break;

                case 6:
                    fillDrillResult(eromResultObject, i_productLocale, o_cacheServerRes);
                    break;

                case 8:

                    fillExportResult(o_cacheServerRes);
                    resultData = getByteArrayFromResultObject(eromResultObject);

                    if (null != resultData) {
                        o_resultDataHolder.set(resultData);
                    }

                    sizeAuditInfo = resultData == null ? 0 : resultData.length;
                    break;

                case 9:
                    byte[] exportFormatsData = SerializationHelper.getSerializedXMLByteArray(eromResultObject,
                            i_productLocale);

                    if (null != exportFormatsData) {
                        o_resultDataHolder.set(exportFormatsData);
                    }
                    break;

                case 11:
                    fillLastPageNumberResult(eromResultObject, o_cacheServerRes);
                    break;

                case 12:

                    resultData = getByteArrayFromResultObject(eromResultObject);

                    if (resultData == null || resultData.length == 0) {
                        resultData = SerializationHelper.getSerializedXMLByteArray(eromResultObject, i_productLocale);
                    }

                    if (null != resultData) {
                        o_resultDataHolder.set(resultData);
                    }

                    sizeAuditInfo = resultData == null ? 0 : resultData.length;
                    break;

                case 13:
                    fillFetchInitialReportPartInfoResult(eromResultObject, o_cacheServerRes);
                    break;

                case 14:
                    fillReportPartNavigationResult(eromResultObject, i_productLocale, o_cacheServerRes);
                    break;

                case 15:
                    fillDrillResult(eromResultObject, i_productLocale, o_cacheServerRes);
                    break;

                case 16:
                    fillGetRecordSelectionFilterResult(eromResultObject, o_cacheServerRes);
                    break;

                case 17:

                    // An unchecked cast: a non-ResultInfo result throws ClassCastException here,
                    // and a null runtime state fails on the next line.
                    eromResultObject = ((ResultInfo) eromResultObject).getResultObj();

                    ConnectionInfos nonPromptableConnectionInfos = i_infoStoreRunTimeState.getReportStateInfo()
                            .getDatabaseLogOnInfos();

                    fillDatabaseLogonPromptingInfoResult(eromResultObject, nonPromptableConnectionInfos,
                            o_cacheServerRes, i_productLocale);
                    break;

                case 18:

                    boolean bFastParamEncoding = i_cacheServerReq.getFastParameterEncoding();

                    fillGetPromptParameterFieldsResult(eromResultObject, bFastParamEncoding, i_infoStoreRunTimeState,
                            i_productLocale, o_cacheServerRes, o_forceNoCache);

                    // With fast encoding, setPromptInfo has already put the serialized prompts
                    // into the response data, so they are copied to the result holder; without it,
                    // the holder keeps its empty array.
                    if (bFastParamEncoding) {
                        resultData = o_cacheServerRes.getResponseData();

                        if (null != resultData) {
                            o_resultDataHolder.set(resultData);
                        }
                    }
                    break;

                case 20:

                    fillParamPromptingInfoResult(eromResultObject, i_productLocale, o_cacheServerRes);

                    resultData = o_cacheServerRes.getResponseData();

                    if (null != resultData) {
                        o_resultDataHolder.set(resultData);
                    }

                    break;

                case 21:

                    fillResolveParamPromptingResult(eromResultObject, i_productLocale, o_cacheServerRes);

                    resultData = o_cacheServerRes.getResponseData();

                    if (null != resultData) {
                        o_resultDataHolder.set(resultData);
                    }

                    break;

                case 24:

                    byte[] rowset = SerializationHelper.getSerializedXMLByteArray(eromResultObject, i_productLocale);

                    if (null != rowset) {
                        o_resultDataHolder.set(rowset);
                    }

                    sizeAuditInfo = rowset == null ? 0 : rowset.length;
                    break;

                case 25:
                    if (eromResultObject instanceof ResultInfo) {
                        eromResultObject = ((ResultInfo) eromResultObject).getResultObj();

                        if (eromResultObject != null && eromResultObject instanceof SortInfos) {

                            SortInfos sortInfos = (SortInfos) eromResultObject;
                            List<SortInfoRecord> sortInfoRecords = new ArrayList<SortInfoRecord>();
                            for (int i = 0; i < sortInfos.size(); i++) {
                                sortInfoRecords.add(new SortInfoRecord(sortInfos.get(i)));
                            }
                            o_cacheServerRes.setSortInfo(sortInfoRecords);
                        }
                    }
                    break;

                case 27:
                    if (eromResultObject instanceof ResultInfo) {
                        eromResultObject = ((ResultInfo) eromResultObject).getResultObj();

                        if (eromResultObject != null && eromResultObject instanceof PropertyBag) {
                            String exportInfo = ((PropertyBag) eromResultObject).getStringValue("ExportInfo");
                            o_cacheServerRes.setExportInfo(exportInfo);
                        }
                    }
                    break;

                case 28:

                    String sMimeType = "application/octet-stream";
                    byte[] resultDataBA = getByteArrayFromResultObject(eromResultObject);

                    // Only null triggers the XML fallback here; an empty array is returned as it
                    // is with the octet-stream MIME type.
                    if (null == resultDataBA) {
                        sMimeType = "text/xml";
                        resultDataBA = SerializationHelper.getSerializedXMLByteArray(eromResultObject, i_productLocale);
                    }

                    o_cacheServerRes.setEromOperationMimeType(sMimeType);

                    if (null != resultDataBA) {
                        o_resultDataHolder.set(resultDataBA);
                    }
                    break;

                case 29:
                case 33:
                case 34:

                    byte[] dataDoc = SerializationHelper.getSerializedXMLByteArray(eromResultObject, i_productLocale);

                    if (null != dataDoc) {
                        o_resultDataHolder.set(dataDoc);
                    }
                    break;

                case 30:

                    rowset = SerializationHelper.getSerializedXMLByteArray(eromResultObject, i_productLocale);

                    if (null != rowset) {
                        o_resultDataHolder.set(rowset);
                    }
                    break;

                case 31:

                    byte[] serverCapData = SerializationHelper.getSerializedXMLByteArray(eromResultObject,
                            i_productLocale);
                    if (null != serverCapData) {
                        o_resultDataHolder.set(serverCapData);
                    }
                    break;
                case 36:

                    sMimeType = "application/octet-stream";
                    resultDataBA = getByteArrayFromResultObject(eromResultObject);

                    if (null == resultDataBA) {
                        sMimeType = "text/xml";
                        resultDataBA = SerializationHelper.getSerializedXMLByteArray(eromResultObject, i_productLocale);
                    }

                    o_cacheServerRes.setEromOperationMimeType(sMimeType);

                    if (null != resultDataBA) {
                        o_resultDataHolder.set(resultDataBA);
                    }
                    break;

                default:
                    break;
            }
        }

        // Audit events are built only when the processing result carried an "AuditResult"; the
        // error path may already have marked them failed.
        if (eromAuditResult != null) {
            createAuditEvents(requestType, sizeAuditInfo, eromAuditResult, i_cacheServerReq, i_productLocale,
                    i_parameters, io_auditInfo);
        }
    }

    /**
     * Create the audit events
     * 
     * @param i_requestType
     *            The type of request.
     * @param i_sizeInfo
     *            Size of the data returned
     * @param i_eromAuditResult
     *            The AuditResult object returned from EROM.
     * @param i_cacheServerReq
     *            The CacheServerReq object of the current request
     * @param i_productLocale
     *            The locale of the product
     * @param i_parameters
     *            The parameters of the Report.
     * @param io_auditInfo
     *            In/Out variable to hold the Audit information.
     * @throws PSSException
     *             If there is an error creating the audit events.
     */
    private static void createAuditEvents(
            int i_requestType,
            int i_sizeInfo,
            IAuditResult i_eromAuditResult,
            CacheServerReq i_cacheServerReq,
            Locale i_productLocale,
            List<IParameterField> i_parameters,
            AuditInfo io_auditInfo) throws PSSException {

        String sizeDetail = Integer.toString(i_sizeInfo);

        switch (i_requestType) {

            case 1:
            case 12:
            case 24: {
                AuditEventWrapperFactory.createViewAuditEvent(i_eromAuditResult, sizeDetail, io_auditInfo);
                AuditEventWrapperFactory.createPromptAuditEvent(i_eromAuditResult, i_parameters, io_auditInfo);
                break;
            }

            case 8: {
                String exportDLLName = i_cacheServerReq.getExportDLLName();
                // Converts the export DLL name and index into a format code, and then into its
                // file extension, for the save audit event.
                int exportIndex = ExportOptionsHelper.getCEReportFormat(exportDLLName, i_cacheServerReq
                        .getExportIndex(), i_productLocale);
                String exportFormat = ExportOptionsHelper.getCEReportFormatExtension(exportIndex, i_productLocale);
                AuditEventWrapperFactory.createSaveAuditEvent(i_eromAuditResult, sizeDetail, exportDLLName,
                        exportFormat, io_auditInfo);
                AuditEventWrapperFactory.createPromptAuditEvent(i_eromAuditResult, i_parameters, io_auditInfo);
                break;
            }

            default:
        }
        // Last, but not least, create a refresh report event.
        AuditEventWrapperFactory.createRefreshAuditEvents(i_eromAuditResult, sizeDetail, io_auditInfo);
    }

    /**
     * Build logon info records from the specified connection infos.
     * 
     * @param connectionInfos
     *            connection info.
     * @return List of Logon Info.
     */
    public static List<LogonInfoRecord> makeLogonInfoRecords(ConnectionInfos connectionInfos) {

        List<LogonInfoRecord> logonInfoRecords = new ArrayList<LogonInfoRecord>();

        // A null connectionInfos throws NullPointerException; an empty one gives an empty list.
        for (IConnectionInfo connInfo : connectionInfos) {

            LogonInfoRecord record = new LogonInfoRecord();
            PropertyBag bag = connInfo.getAttributes();

            // Set server name
            record.setServerName((String) bag.get("Server Name"));

            // Set subreport name
            record.setSubreportName((String) bag.get("ReportName"));

            // Set database name
            record.setDBName((String) bag.get("Database Name"));

            logonInfoRecords.add(record);
        }

        return logonInfoRecords;
    }

    /**
     * Fill the specified CacheServerRes object with result information specified in the specified exception object.
     * 
     * @param i_except
     *            The exception to use when filling the CacheServerRes object.
     * @param o_cacheServerRes
     *            CacheServerRes instance which will be updated by this method.
     */
    public static void toErrorCacheServerRes(PSSException i_except, CacheServerRes o_cacheServerRes) {

        String sMessage = i_except.getMessage();
        String sRootCause = i_except.getRootCause();
        int pageServerErrorCode;

        // Security failures map to code 72 and every other failure to 64; these match the codes
        // the result-code switch uses.
        if (i_except instanceof CRSecurityException) {
            pageServerErrorCode = 72;
        } else {
            pageServerErrorCode = 64;
        }

        fillErrorResult(sRootCause, pageServerErrorCode, sMessage, i_except, o_cacheServerRes);
    }

    /**
     * Return true if the passed result object is an error result.
     * 
     * @param i_resultObject
     *            The result object.
     * @return True if the passed result object is an error result.
     */
    private static boolean isErrorResult(Object i_resultObject) {
        boolean bRet = false;

        // Obtain the ResultInfo object
        if (i_resultObject instanceof ResultInfo) {

            ResultInfo resultInfo = (ResultInfo) i_resultObject;
            int resultCode = resultInfo.getResultCode();

            // Any non-zero result code counts as an error; a result object that is not a
            // ResultInfo, including null, is never an error.
            if (0 != resultCode) {
                bRet = true;
            }
        }

        return bRet;
    }

    /**
     * Fill the specified CacheServerRes object with error result information specified in the passed result object.
     * 
     * @param i_eromResultObject
     *            The EROM specified result object.
     * @param i_infoStoreRunTimeState
     *            (in) the InfoStoreRunTimeState object for the target report; required to provide properties needed by
     *            certain requests.
     * @param i_productLocale
     *            (in) the product locale to use when processing the error result.
     * @param io_auditInfo
     *            Holder for the audit information
     * @param io_cacheServerRes
     *            The CacheServerRes object that gets filled by this method.
     * @param o_dataTypeOverride
     *            override the data type
     * 
     * @throws PSSException
     *             if a problem occurs preparing the error result.
     */
    private static void fillErrorResult(
            Object i_eromResultObject,
            InfoStoreRunTimeState i_infoStoreRunTimeState,
            Locale i_productLocale,
            AuditInfo io_auditInfo,
            CacheServerRes io_cacheServerRes,
            ObjectHolder<PagesProcResInfo.DataType> o_dataTypeOverride) throws PSSException {

        ResultInfo resultInfo = null;
        PropertyBag resultInfoBag = null;
        if (i_eromResultObject instanceof PropertyBag) {
            resultInfoBag = (PropertyBag) i_eromResultObject;
            resultInfo = (ResultInfo) resultInfoBag.get("ResultInfo");
        } else {
            resultInfo = (ResultInfo) i_eromResultObject;
        }

        // Throws NullPointerException when the bag holds no "ResultInfo" entry.
        int resultCode = resultInfo.getResultCode();

        String errorRCI = resultInfo.getErrorRCI();
        ReportSDKException errorException = resultInfo.getErrorException();

        Exception resultException = null;
        int pageServerErrorCode = 64;

        switch (resultCode) {

            // Missing parameter values: auditing is switched off, the prompting info from the bag
            // is copied into the response, and the data type is overridden so the caller treats
            // the response as a prompt, not a failure.
            case -2147217394: {
                io_auditInfo.setIsAuditingRequired(false);
                if (resultInfoBag != null && resultInfoBag.containsKey("ParameterPromptingInfo")) {
                    PropertyBag paramInfoBag = (PropertyBag) resultInfoBag.get("ParameterPromptingInfo");
                    fillParamPromptingInfoResult(paramInfoBag, i_productLocale, io_cacheServerRes);
                }
                o_dataTypeOverride.set(PagesProcResInfo.DataType.DT_MISSINGPROMPTINFO);
                pageServerErrorCode = 54;
                break;
            }

            // Missing database logon: starts at 54, and drops to 53 only when the logon bag was
            // present but every connection was removed as non-promptable, leaving nothing to
            // prompt for.
            case -2147217393: {
                pageServerErrorCode = 54;
                io_auditInfo.setIsAuditingRequired(false);
                if (resultInfoBag != null && resultInfoBag.containsKey("DatabaseLogonInfo")) {

                    PropertyBag databaseLogonInfo = (PropertyBag) resultInfoBag.get("DatabaseLogonInfo");

                    ConnectionInfos nonPromptableConnectionInfos = i_infoStoreRunTimeState.getReportStateInfo()
                            .getDatabaseLogOnInfos();

                    fillDatabaseLogonPromptingInfoResult(databaseLogonInfo, nonPromptableConnectionInfos,
                            io_cacheServerRes, i_productLocale);

                    if (io_cacheServerRes.getLogonInfo().size() == 0) {
                        pageServerErrorCode = 53;
                    }
                }
                break;

            }

            case -2147217366:

                pageServerErrorCode = 72;

                break;

            case -2147213303:

                pageServerErrorCode = 75;

                break;

            // Only unrecognised result codes carry the exception into the response stack trace;
            // the known codes above leave it null.
            default:

                resultException = errorException;
                break;
        }

        String sEROMErrorMsg = resultInfo.getErrorMsg();

        if (LOGGER.isInfoEnabled()) {
            if (errorException != null) {
                LOGGER.info(
                        "Result is an error result: eromResultCode=[" + resultCode + "], eromErrorMsg=[" + sEROMErrorMsg
                                + "]", errorException);
            } else {
                LOGGER.info("Result is an error result: eromResultCode=[" + resultCode + "], eromErrorMsg=["
                        + sEROMErrorMsg + "]");
            }

        }

        // Must run after the switch, which may already have written prompt or logon data into the
        // response; this call adds the error fields on top of that data.
        fillErrorResult(errorRCI, pageServerErrorCode, sEROMErrorMsg, resultException, io_cacheServerRes);

        // io_auditInfo is already known to be non-null on the toCacheServerRes path; every audit
        // event is marked failed with the error message.
        if (io_auditInfo != null) {
            io_auditInfo.setAllEventsStatus(false);
            io_auditInfo.setAllEventsErrorMsg(sEROMErrorMsg);
        }

    }

    /**
     * Fill the CacheServerRes object with error result information.
     * 
     * @param i_errorRCI
     *            The RCI(Resource ID) for the error
     * @param i_pageServerErrorCode
     *            Error code.
     * @param i_sLocalizedMsg
     *            Localized error message
     * @param i_exceptionObject
     *            Stack trace of the exception, if any.
     * @param io_cacheServerRes
     *            The CacheServerRes object that gets filled by this method.
     */
    private static void fillErrorResult(
            String i_errorRCI,
            int i_pageServerErrorCode,
            String i_sLocalizedMsg,
            Exception i_exceptionObject,
            CacheServerRes io_cacheServerRes) {

        io_cacheServerRes.setRCI(i_errorRCI);
        io_cacheServerRes.setStackTrace(i_exceptionObject);
        io_cacheServerRes.setErrorCode(i_pageServerErrorCode);

        io_cacheServerRes.setErrorDetail("");
        io_cacheServerRes.setErrorMachine("");

        // Fill with some generic error information.
        io_cacheServerRes.setErrorResourceID("35208");

        String substrings[] = { i_sLocalizedMsg };
        io_cacheServerRes.setErrorSubstrings(substrings);

    }

    /**
     * Fill the CacheServerRes object with pagenumber result information specified in the passed result object.
     * 
     * @param i_resultObject
     *            The result object.
     * @param io_cacheServerRes
     *            The CacheServerRes object that gets filled by this method.
     */
    private static void fillPageNumberResult(Object i_resultObject, CacheServerRes io_cacheServerRes) {

        ResultInfo resultInfo = (ResultInfo) i_resultObject;
        IByteArray byteArray = (IByteArray) resultInfo.getResultObj();
        int pageNumber = PropertyConversionHelper.getIntegerFromByteArray(byteArray);

        io_cacheServerRes.setPageNumber(pageNumber);

    }

    /**
     * Fill the CacheServerRes object with last page-number result information specified in the passed result object.
     * 
     * @param i_resultObject
     *            The result object.
     * @param io_cacheServerRes
     *            The CacheServerRes object that gets filled by this method.
     */
    private static void fillLastPageNumberResult(Object i_resultObject, CacheServerRes io_cacheServerRes) {

        ResultInfo resultInfo = (ResultInfo) i_resultObject;
        IByteArray byteArray = (IByteArray) resultInfo.getResultObj();

        int pageNumber = PropertyConversionHelper.getIntegerFromByteArray(byteArray);

        io_cacheServerRes.setLastPageNumber(pageNumber);

    }

    /**
     * Fill the CacheServerRes object with drill result information specified in the passed result object.
     * 
     * @param i_resultObject
     *            The result object.
     * @param i_productLocale
     *            (in) the product locale to use when processing the drill information.
     * @param io_cacheServerRes
     *            The CacheServerRes object that gets filled by this method.
     */
    private static void fillDrillResult(
            Object i_resultObject,
            Locale i_productLocale,
            CacheServerRes io_cacheServerRes) {

        ResultInfo resultInfo = (ResultInfo) i_resultObject;
        PropertyBag resultBag = (PropertyBag) resultInfo.getResultObj();

        // A null bag still sets an empty group array, so the response never keeps an earlier
        // value.
        if (null == resultBag) {
            io_cacheServerRes.setGroupArray("");
        } else {

            Object objGroupName = resultBag.get("GroupName");

            if (null != objGroupName) {
                io_cacheServerRes.setGroupName(objGroupName.toString());
            }

            Object objGroupPath = resultBag.get("GroupPath");

            if (objGroupPath instanceof IGroupPath) {

                // GroupPath is IGroupPath under this context. Use it.
                IGroupPath groupPath = (IGroupPath) objGroupPath;

                // first marshal the IGroupPath to an Array of Integer
                int[] arrGroupPath = groupPath.toIntArray();

                // next, put the groupNumbers into an PSPropertyBag.
                PSPropertyBag groupArrayBag = new PSPropertyBag();
                for (int index = 0; index < arrGroupPath.length; index++) {
                    // Each group number is stored under its position as the key; for example, the
                    // path [2, 0, 5] becomes properties "0"=2, "1"=0, "2"=5 before packing.
                    groupArrayBag.setProperty(PropertyIDs.nameToID("" + index), arrGroupPath[index]);
                }

                // next, use the convenient URLPacker to serialize the PSPropertyBag into a string
                URLPacker packer = new URLPacker();
                String sGroupArray = (String) packer.pack(groupArrayBag);

                // setGroupArray() sets string too.
                io_cacheServerRes.setGroupArray(sGroupArray);
            }
        }
    }

    /**
     * Fill the CacheServerRes object with Report-Part-Page-Navigation result information specified in the passed
     * result object.
     * 
     * @param i_resultObject
     *            The result object.
     * @param i_productLocale
     *            (in) the product locale to use when processing the report part navigation information.
     * @param io_cacheServerRes
     *            The CacheServerRes object that gets filled by this method.
     * @throws PSSException
     *             if there is a problem processing the report part navigation information.
     */
    private static void fillReportPartNavigationResult(
            Object i_resultObject,
            Locale i_productLocale,
            CacheServerRes io_cacheServerRes) throws PSSException {

        ResultInfo resultInfo = (ResultInfo) i_resultObject;
        PropertyBag resultBag = (PropertyBag) resultInfo.getResultObj();

        if (null == resultBag) {
            // No resultBag means the EROM target hasn't been drilldown yet and there is no result passed back to EROM.
            fillErrorResult("RCIPROCCRJ0071", 61, ProcCRResourceBundle
                    .getString("NoDrilldownError", i_productLocale), null, io_cacheServerRes);

        } else {
            // Both values are unboxed here, so a missing "PageNumber" or "SectionNumber" throws
            // NullPointerException before the zero check.
            Integer pageNumber = ((Integer) resultBag.get("PageNumber")).intValue();
            Integer sectionNumber = ((Integer) resultBag.get("SectionNumber")).intValue();
            // Page 0 is treated the same as a missing bag: the target has not been drilled into
            // yet.
            if (0 == pageNumber) {
                fillErrorResult("RCIPROCCRJ0072", 61, ProcCRResourceBundle
                        .getString("NoDrilldownError", i_productLocale), null, io_cacheServerRes);
            } else {
                io_cacheServerRes.setReportPartPageNumber((Integer) resultBag.get("PageNumber"));
                io_cacheServerRes.setReportPartSection((Integer) resultBag.get("SectionNumber"));
            }
        }
        // Runs in every branch, including the error branches, so the group name and group array
        // are always filled from the same result.
        fillDrillResult(i_resultObject, i_productLocale, io_cacheServerRes);
    }

    /**
     * Fill the report info record of the CacheServerRes from the specified report state info PropertyBag.
     * 
     * @param i_reportStateInfo
     *            myriad information about the report.
     * @param i_productLocale
     *            product locale to use when processing the report state info.
     * @param io_cacheServerRes
     *            The object whose reportInfo property will be populated with the above information.
     */
    private static void fillReportStateInfoResult(
            PropertyBag i_reportStateInfo,
            Locale i_productLocale,
            CacheServerRes io_cacheServerRes) {

        if (i_reportStateInfo != null) {
            // Any information specific to the wire property goes into this instance of ReportInfoRecord.
            ReportInfoRecord rec = io_cacheServerRes.getReportInfoRecord();

            ConstantValue dateConstantValue;
            Date dateFetchDate;

            // Each field is copied only when its key is present, so values already in the report
            // info record are kept otherwise.
            if (i_reportStateInfo.containsKey("DataFetchDateTime")) {

                dateConstantValue = (ConstantValue) i_reportStateInfo.get("DataFetchDateTime");

                if (dateConstantValue != null) {
                    dateFetchDate = (Date) dateConstantValue.getValue();
                    rec.setDataDateTime(dateFetchDate);
                }
            }

            if (i_reportStateInfo.containsKey("PageHeight")) {
                rec.setPageHeight(i_reportStateInfo.getIntValue("PageHeight"));
            }
            if (i_reportStateInfo.containsKey("PageWidth")) {
                rec.setPageWidth(i_reportStateInfo.getIntValue("PageWidth"));
            }
            io_cacheServerRes.setReportInfoRecord(rec);

        }
    }

    /**
     * @param i_paramPromptingInfo
     *            the parameterPromptingInfo of a PropertyBag
     * @param i_productLocale
     *            locale used for reporting.
     * @param io_cacheServerRes
     *            the CacheServerRes object
     * @throws PSSException
     *             PSSException
     */
    private static void fillParamPromptingInfoResult(
            PropertyBag i_paramPromptingInfo,
            Locale i_productLocale,
            CacheServerRes io_cacheServerRes) throws PSSException {

        PromptUnitsRecord promptUnitRecord;
        PromptInfoProviderRecord infoProviderRecord;
        // Missing "Units" or "InfoProvider" keys produce null values, which are then handed to the
        // serializer as they are.
        Object units = i_paramPromptingInfo.get("Units");
        Object infoProvider = i_paramPromptingInfo.get("InfoProvider");

        infoProviderRecord = new PromptInfoProviderRecord();
        infoProviderRecord.initObjectFromRequestData(SerializationHelper.getSerializedXMLString(infoProvider,
                i_productLocale));

        promptUnitRecord = new PromptUnitsRecord();
        promptUnitRecord.initObjectFromRequestData(SerializationHelper.getSerializedXMLString(units, i_productLocale));

        io_cacheServerRes.setGetParamPromptingInfoResult(infoProviderRecord, promptUnitRecord);
    }

    /**
     * Fill specified CacheServerRes with parameter prompt info from i_resultObject, specified as a java object.
     * 
     * @param i_resultObject
     *            java object form of parameter prompting info
     * @param i_productLocale
     *            locale used for reporting.
     * @param io_cacheServerRes
     *            the CacheServerRes object
     * @throws PSSException
     *             PSSException
     */
    private static void fillParamPromptingInfoResult(
            Object i_resultObject,
            Locale i_productLocale,
            CacheServerRes io_cacheServerRes) throws PSSException {

        ResultInfo resultInfo = (ResultInfo) i_resultObject;
        PropertyBag resultBag = (PropertyBag) resultInfo.getResultObj();
        fillParamPromptingInfoResult(resultBag, i_productLocale, io_cacheServerRes);
    }

    /**
     * Fill specified CacheServerRes based on i_resultObject that contains prompt information.
     * 
     * @param i_resultObject
     *            java object form of result, which is a PropertyBag holding a "Parameters" property whose value is a
     *            Fields object containing ParameterField objects.
     * @param i_productLocale
     *            locale used for reporting.
     * @param io_cacheServerRes
     *            the CacheServerRes object
     * @throws PSSException
     *             PSSException
     */
    private static void fillResolveParamPromptingResult(
            Object i_resultObject,
            Locale i_productLocale,
            CacheServerRes io_cacheServerRes) throws PSSException {
        ResultInfo resultInfo = (ResultInfo) i_resultObject;
        PropertyBag resultBag = (PropertyBag) resultInfo.getResultObj();
        // Only ParameterField entries become wire prompts; other field types are skipped. The
        // logon list is always set to empty.
        Fields<IField> fields = (Fields<IField>) resultBag.get("Parameters");
        List<WirePromptInfo> wirePromptInfoList = new ArrayList<WirePromptInfo>();
        WirePromptInfo wirePromptInfo;
        List<WireValue> wireValues;
        ParameterField pField;
        int promptType;

        for (IField field : fields) {
            if (field instanceof ParameterField) {
                pField = ((ParameterField) field);
                wirePromptInfo = new WirePromptInfo();

                wirePromptInfo.setPromptName(pField.getName());
                wirePromptInfo.setPromptRptName(pField.getReportName());

                promptType = com.dranetor.sdk.occa.managedreports.ps.internal.PropertyConversionHelper
                        .convertFieldValueTypeToPromptRecordValueType(pField.getType());
                wirePromptInfo.setPromptType(promptType);
                wirePromptInfo.setIsOptional(pField.getIsOptionalPrompt());

                try {
                    wireValues = com.dranetor.sdk.occa.managedreports.ps.internal.PropertyConversionHelper
                            .getPromptValuesAsWireValueList(pField.getValues(), pField.getType());

                    wirePromptInfo.setValues(wireValues);
                } catch (ReportSDKException e) {
                    // Conversion failures are rethrown as internal PSS errors, keeping the
                    // root-cause identifier.
                    throw new PSSException(PSSException.ErrorCode.INTERNAL, ProcCRResourceBundle.getString(
                            "InternalError", i_productLocale), e.getRootCauseIdentifier(), e.getLocalizedMessage(), e);
                }
                wirePromptInfoList.add(wirePromptInfo);
            }
        }
        io_cacheServerRes.setWirePromptInfo(wirePromptInfoList);
        List<WireLogonInfo> wireLogonInfoList = new ArrayList<WireLogonInfo>();
        io_cacheServerRes.setWireLogonInfo(wireLogonInfoList);
    }

    /**
     * Fill the specific CacheServerRes with info for exporting.
     * 
     * @param io_cacheServerRes
     *            (Out) object to receive value of exported content type
     */
    private static void fillExportResult(CacheServerRes io_cacheServerRes) {
        io_cacheServerRes.setExportContentType("application/octet-stream");
    }

    /**
     * Fill the CacheServerRes object with getPromptParameterFields result information specified in the passed result
     * object.
     * 
     * @param i_resultObject
     *            The result object.
     * @param i_bFastParamEncoding
     *            true if fast parameter encoding is to be used, else false.
     * @param i_infoStoreRunTimeState
     *            (in) the InfoStoreRunTimeState object corresponding to the target report; this is required to provide
     *            this method with non-promptable parameter field information to ensure that non-promptable parameter
     *            fields are properly marked before adding them to the CacheServerRes.
     * @param i_productLocale
     *            (in) the product locale to use when processing parameter fields information.
     * @param io_cacheServerRes
     *            The CacheServerRes object that gets filled by this method.
     * @param o_forceNoCache
     *            BooleanHolder to indicate whether wire object should be serialized into raw bytes format or not
     */
    private static void fillGetPromptParameterFieldsResult(
            Object i_resultObject,
            boolean i_bFastParamEncoding,
            InfoStoreRunTimeState i_infoStoreRunTimeState,
            Locale i_productLocale,
            CacheServerRes io_cacheServerRes,
            BooleanHolder o_forceNoCache) {

        ResultInfo resultInfo = (ResultInfo) i_resultObject;
        PropertyBag resultBag = (PropertyBag) resultInfo.getResultObj();
        List promptList = new ArrayList<PromptInfoRecord>();

        // For speed, construct the set of ids for non-promptable parameter fields up front,
        // from the parameter fields of the report state info.
        IReportStateInfo infoStoreState = i_infoStoreRunTimeState.getReportStateInfo();
        // Null state gives null fields, which getNonPromptableParameterFieldIdSet treats as an
        // empty set, so every field is then marked promptable.
        Fields<IParameterField> infoStoreFields = null == infoStoreState ? null : infoStoreState.getParameterFields();
        Set<String> nonPromptableParams = getNonPromptableParameterFieldIdSet(infoStoreFields, i_productLocale);

        // The resultBag holds a PropertyBags of parameter infos, including the ones for subreports.
        // Each of these bags has a "ParameterFields" key whose value is an instance of Fields.
        PropertyBags paramInfoBags = (PropertyBags) resultBag.get("ParameterInfos");

        int numBags = paramInfoBags.size();

        for (int bagIndex = 0; bagIndex < numBags; bagIndex++) {
            PropertyBag paramInfoBag = paramInfoBags.get(bagIndex);

            @SuppressWarnings("unchecked")
            Fields<IParameterField> paramFields = (Fields<IParameterField>) paramInfoBag.get("ParameterFields");

            for (IParameterField paramField : paramFields) {
                String sFieldId = ParameterFieldHelper.getParameterFieldId(paramField, i_productLocale);

                // determine whether the copy of the parameter field used in processing
                // is a non-promptable parameter; indicate this found-ness in a way that
                // will later be translated to our internal concept of 'readOnly' in the PromptInfoRecord.
                boolean bIsPromptable = !nonPromptableParams.contains(sFieldId);

                PromptInfoRecord promptInfoRec = PromptInfoRecordHelper.getPromptInfoRecord(paramField, bIsPromptable);

                promptList.add(promptInfoRec);

                String[] defaultValuesArr = promptInfoRec.getDefaultValues();
                String[] defaultValuesDescArr = promptInfoRec.getDefaultValuesDesc();
                List<Object> currentValuesArr = promptInfoRec.getCurrentValues();

                // 1000 is the max number of values for an "optimized" promptingInfo serialization.
                if ((!i_bFastParamEncoding && defaultValuesArr != null && defaultValuesArr.length > MAX_VALUES)
                        || (defaultValuesDescArr != null && defaultValuesDescArr.length > MAX_VALUES)
                        || (currentValuesArr != null && currentValuesArr.size() > MAX_VALUES)) {
                    o_forceNoCache.set(true);
                }

            }
        }

        io_cacheServerRes.setPromptInfo(promptList, i_bFastParamEncoding);
    }

    /**
     * Get set of parameter field ids that are "non-promptable." parameterFields can be null.
     * 
     * @param i_parameterFields
     *            report-level parameter fields.
     * @param i_productLocale
     *            product locale to use when processing parameter fields.
     * @return unique-string ids corresponding to the parameter fields for which ParameterFieldHelper
     *         'parameterFieldIsPromptable' returns false.
     */
    private static Set<String> getNonPromptableParameterFieldIdSet(
            Fields<IParameterField> i_parameterFields,
            Locale i_productLocale) {

        // The set is sorted, and duplicate ids collapse into a single entry.
        Set<String> retSet = new TreeSet<String>();

        if (null != i_parameterFields) {
            for (IParameterField paramField : i_parameterFields) {
                if (!ParameterFieldHelper.parameterFieldIsPromptable(paramField)) {
                    String sFieldId = ParameterFieldHelper.getParameterFieldId(paramField, i_productLocale);

                    retSet.add(sFieldId);
                }
            }
        }
        return retSet;
    }

    /**
     * Fill the CacheServerRes object with result info from the specified result object.
     * 
     * @param i_resultObject
     *            The result object.
     * @param io_cacheServerRes
     *            The CacheServerRes object that gets filled by this method.
     */
    private static void fillGetRecordSelectionFilterResult(Object i_resultObject, CacheServerRes io_cacheServerRes) {

        ResultInfo resultInfo = (ResultInfo) i_resultObject;
        PropertyBag resultBag = (PropertyBag) resultInfo.getResultObj();
        io_cacheServerRes.setBaseSelectionFormula(resultBag.getStringValue("ReportRecordFilter"));
    }

    /**
     * Fill the CacheServerRes object with result info from the specified getFetchInitialReportPartInfo result object.
     * 
     * @param i_resultObject
     *            The result object, which contains result info to add to io_cacheServerRes
     * @param io_cacheServerRes
     *            The CacheServerRes object that gets filled by this method.
     */
    private static void fillFetchInitialReportPartInfoResult(Object i_resultObject, CacheServerRes io_cacheServerRes) {

        ResultInfo resultInfo = (ResultInfo) i_resultObject;
        PropertyBag resultBag = (PropertyBag) resultInfo.getResultObj();
        io_cacheServerRes.setInitialPartName(resultBag.getStringValue("InitialReportPartName"));
        io_cacheServerRes.setInitialPartContext(resultBag.getStringValue("InitialReportPartDataContext"));
    }

    /**
     * Get the raw byte[] result from the specified result object.
     * 
     * @param i_resultObject
     *            The result object.
     * @return the byte array.
     */
    private static byte[] getByteArrayFromResultObject(Object i_resultObject) {
        byte[] retData = null;

        // Check for a direct byte array.
        if (i_resultObject instanceof byte[]) {
            retData = (byte[]) i_resultObject;

        } else {

            // Check for a ByteArray object.
            if (i_resultObject instanceof ByteArray) {
                // A ByteArray with null bytes gives null, which some callers treat as a sign to
                // fall back to XML serialization.
                if (null != ((IByteArray) i_resultObject).getBytes()) {
                    retData = ((IByteArray) i_resultObject).getBytes();
                }

            } else {

                // Check for a ResultInfo object.
                if (i_resultObject instanceof ResultInfo) {

                    ResultInfo resultInfo = (ResultInfo) i_resultObject;
                    Object innerResultObj = resultInfo.getResultObj();

                    // Check the inner result object of the ResultInfo.
                    if (innerResultObj instanceof byte[]) {
                        retData = (byte[]) innerResultObj;
                    } else if (innerResultObj instanceof ByteArray) {
                        if (null != ((IByteArray) innerResultObj).getBytes()) {
                            retData = ((IByteArray) innerResultObj).getBytes();
                        }
                    }
                }
            }
        }
        return retData;
    }

    /**
     * Fill CacheServerRes object with logon info from the database logon prompting information object.
     * 
     * @param databaseLogonPromptingInfo
     *            database logon prompting information
     * @param nonPromptableConnectionInfos
     *            A set of connection informations which are non-promptable.
     * @param io_cacheServerRes
     *            CacheServerRes to fill
     * @param i_productLocale
     *            locale used for reporting.
     * @throws PSSException
     *             PSSException
     */
    private static void fillDatabaseLogonPromptingInfoResult(
            Object databaseLogonPromptingInfo,
            ConnectionInfos nonPromptableConnectionInfos,
            CacheServerRes io_cacheServerRes,
            Locale i_productLocale) throws PSSException {

        if (databaseLogonPromptingInfo != null && databaseLogonPromptingInfo instanceof PropertyBag) {

            List<LogonInfoRecord> list = new ArrayList<LogonInfoRecord>();

            PropertyBag resultBag = (PropertyBag) databaseLogonPromptingInfo;

            // get main report logon info (default logon info)
            ConnectionInfos spReturnedConnInfos = (ConnectionInfos) resultBag.get("ConnInfos");
            // Runs before the null check below; the helper itself returns early on null, so the
            // order is harmless.
            removeNonPromptableConnectionInfos(nonPromptableConnectionInfos, spReturnedConnInfos);
            if (spReturnedConnInfos != null) {
                list.addAll(makeLogonInfoRecords(spReturnedConnInfos));
            }

            // get the sub-report logon info
            ConnectionInfos spMetaDataSubConnectionInfos = (ConnectionInfos) resultBag
                    .get("MetaDataSubConnectionInfos");
            removeNonPromptableConnectionInfos(nonPromptableConnectionInfos, spMetaDataSubConnectionInfos);
            if (spMetaDataSubConnectionInfos != null) {
                list.addAll(makeLogonInfoRecords(spMetaDataSubConnectionInfos));
            }

            // get the OLAP logon info
            ConnectionInfos spOlapConnectionInfos = (ConnectionInfos) resultBag.get("OlapConnectionInfos");
            removeNonPromptableConnectionInfos(nonPromptableConnectionInfos, spOlapConnectionInfos);
            if (spOlapConnectionInfos != null) {
                list.addAll(makeLogonInfoRecords(spOlapConnectionInfos));
            }

            io_cacheServerRes.setLogonInfo(list);

        }
    }

    /**
     * Remove connection informations from io_ConnectionInfos that can be superseded by one of the non-promptable
     * connection informations.
     * 
     * @param i_nonPromptableConnectionInfos
     *            Non-promptable connection informations.
     * @param io_ConnectionInfos
     *            The connection informations which will be removed from.
     */
    private static void removeNonPromptableConnectionInfos(
            ConnectionInfos i_nonPromptableConnectionInfos,
            ConnectionInfos io_ConnectionInfos) {
        // Either list being null or empty leaves the connection infos unchanged.
        if (i_nonPromptableConnectionInfos == null || i_nonPromptableConnectionInfos.size() == 0) {
            return;
        }

        if (io_ConnectionInfos == null || io_ConnectionInfos.size() == 0) {
            return;
        }

        // Walks backwards so that removing entry i does not shift the indexes of entries still to
        // be visited.
        for (int i = io_ConnectionInfos.size() - 1; i >= 0; i--) {
            IConnectionInfo connectionInfo = io_ConnectionInfos.get(i);

            boolean removable = false;

            for (IConnectionInfo npConnectionInfo : i_nonPromptableConnectionInfos) {
                // A connection is dropped when any one non-promptable connection can supersede it.
                if (ConnectionInfoHelper.canSupersedeConnectionInfo(connectionInfo, npConnectionInfo, null)) {
                    removable = true;
                    break;
                }
            }

            if (removable) {
                io_ConnectionInfos.remove(i);
            }
        }
    }

}
