/*
 * Fills an infrastructure result and a message for the interpret step once a request has been
 * processed. It picks the latest or the current base report info from the request processing
 * state, as the request asks. From that info it writes input version strings, document properties,
 * a user specific property and the report's saved data and parameter details, each only when the
 * request asks for it. When no base report info exists, all of these are skipped. Refresh,
 * background and failure flags are set in every case, and a stage refresh counts as failed when it
 * was requested but the state does not show it as completed.
 */
package com.torvevia.crystalreports.ras21.procCR.processing;

import com.torvevia.crystalreports.ras21.procCR.interfaces.IMessageFromProcessRequest;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.ReportProperties;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.UserSpecificReportProperties;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.DocumentSharingSettings;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentProperties;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureRequest;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureResult;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IProvidedImplFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

final class InfrastructureResultHelper {
    private final static Logger LOGGER = Logger.getLogger(InfrastructureResultHelper.class);

    /**
     * Prefixes for the open document, data and analysis version strings. theInputVersionString
     * returns UNSET_VERSION_STR instead when there is no timestamp.
     */
    private final static String OPEN_DOC_VER_PREFIX = "OpenDocumentInputVersion";
    private final static String DATA_VER_PREFIX = "DataInputVersion";
    private final static String ANALYSIS_VER_PREFIX = "AnalysisInputVersion";
    private final static String UNSET_VERSION_STR = "none";

    public static void fillInfrastructureResult(
            IInternalInfrastructureRequest i_internalInfraRequest,
            boolean i_bIsLiveDataLOVRequest,
            boolean i_bClientFinishedWithProcessor,
            boolean i_bRequestRequiresDataRefresh,
            boolean i_bIsWorkingInBackground,
            String  i_sRequestStateCookie,
            IProvidedImplFactory i_providedImplFactory,
            RequestProcessingState i_requestProcessingState,
            IInternalInfrastructureResult o_internalInfraResult,
            IMessageFromProcessRequest o_messageForInterpret) throws PSSException {
            
        // Read once and passed on to fillInMessageForInterpret.
        Locale locale = i_internalInfraRequest.getUserProductLocale();
        
        // Pick up the operative BaseReportInfo object
        boolean bGetLatestInfo = i_internalInfraRequest.getExtractLatestInfo();
        RequestProcessingState.BaseReportInfo baseReportInfo;
        // getExtractLatestInfo chooses between the two BaseReportInfo objects held by the state.
        // The same choice later tells the interpret message whether it carries base report info.
        if (bGetLatestInfo) {
            baseReportInfo = i_requestProcessingState.getLatestBaseReportInfo();
        } 
        else {
            baseReportInfo = i_requestProcessingState.getCurrentBaseReportInfo();
        }
        
        // Fill in the information from the BaseReportInfo object
        if (null != baseReportInfo) {
            fillInInputVersions(i_internalInfraRequest,
                baseReportInfo.documentTimestamp, o_internalInfraResult);
            
            if (i_internalInfraRequest.getExtractDocumentProperties()) {
                fillInDocumentProperties(baseReportInfo.documentSharingSettings, baseReportInfo.reportProperties,
                    i_bIsLiveDataLOVRequest, i_providedImplFactory, o_internalInfraResult);
            }
            
            if (i_internalInfraRequest.getExtractUserSpecificProperty()) {
                fillInUserSpecificProperty(baseReportInfo.userSpecificProperties, o_internalInfraResult);
            }
            
            fillInMessageForInterpret(bGetLatestInfo, baseReportInfo.reportProperties, locale, o_messageForInterpret);
        }  

        o_internalInfraResult.setDocumentProcessorIsWillingToBeClosed(i_bClientFinishedWithProcessor);
        o_internalInfraResult.setRequestRequiresDataRefresh(i_bRequestRequiresDataRefresh);
        // A security refresh is never requested by this method.
        o_internalInfraResult.setRequestRequiresSecurityRefresh(false);
        
        // Set the state cookie, if needed
        o_internalInfraResult.setIsWorkingInBackground(i_bIsWorkingInBackground);
        // The cookie is written only for background work, so a foreground result keeps whatever
        // cookie it already had.
        if (i_bIsWorkingInBackground) {
            o_internalInfraResult.setRequestStateCookie(i_sRequestStateCookie);
        }
        
        // A stage refresh has failed when it was requested but has not
        // been completed

        boolean bOpenDocRefreshHasFailed = i_internalInfraRequest.getRefreshStageOpenDocument() &&
            !i_requestProcessingState.getCompletedOpenDocumentStageRefresh();
        // Example: a requested and completed open document refresh gives false, a requested but
        // uncompleted one gives true, and no request gives false whatever the state says. The data
        // and analysis stages follow the same rule.
        o_internalInfraResult.setOpenDocumentStageRefreshHasFailed(bOpenDocRefreshHasFailed);
        
        boolean bDataRefreshHasFailed = i_internalInfraRequest.getRefreshStageData() &&
            !i_requestProcessingState.getCompletedDataStageRefresh();
        o_internalInfraResult.setDataStageRefreshHasFailed(bDataRefreshHasFailed);
        
        boolean bAnalysisRefreshHasFailed = i_internalInfraRequest.getRefreshStageAnalysis() &&
            !i_requestProcessingState.getCompletedAnalysisStageRefresh();
        o_internalInfraResult.setAnalysisStageRefreshHasFailed(bAnalysisRefreshHasFailed);
        
        // Both failure flags are always false when this method returns normally.
        o_internalInfraResult.setRequestHasFailed(false);
        o_internalInfraResult.setDocumentProcessorHasFailed(false);
    }
    
    // This is a utility class, it shouldn't be instantiated
    private InfrastructureResultHelper() {
    }
    
    /**
     * Formats a timestamp as the prefix plus -year.month.day-hour:minute:second.millis in the
     * default time zone. SS prints at least two millisecond digits, so 5 ms becomes 05 and 123 ms
     * stays 123. A null date returns none whatever the prefix, and a null prefix with a date
     * throws IllegalArgumentException.
     */
    private static String theInputVersionString(Date i_inputVersion, String i_sPrefix) {
        
        if ((null != i_inputVersion) && (null == i_sPrefix)) {
            throw new IllegalArgumentException();
        }
        
        String sRet;
        
        if (null == i_inputVersion) {
            sRet = UNSET_VERSION_STR;
        } else {
            // A new SimpleDateFormat is made on each call, so no instance of that mutable class is
            // shared between threads.
            SimpleDateFormat dateFormat = new SimpleDateFormat("-yyyy.MM.dd-HH:mm:ss.SS");
            sRet = i_sPrefix + dateFormat.format(i_inputVersion);
        }
        
        return sRet;
    }
    
    private static void fillInInputVersions(IInternalInfrastructureRequest i_internalInfraRequest,
        Date i_documentTimestamp, IInternalInfrastructureResult io_internalInfraResult) throws PSSException {
        
        // see if we need to extract the open document input version
        if (i_internalInfraRequest.getExtractOpenDocumentStageInputVersion()) {
            // The open document version comes from the document timestamp. It stays the same while
            // the timestamp is unchanged and is none when the timestamp is null.
            String sVersion = theInputVersionString(i_documentTimestamp, OPEN_DOC_VER_PREFIX);
            io_internalInfraResult.setOpenDocumentStageInputVersion(sVersion);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Open document stage input version is "+sVersion);
            }
        }

        // see if we need to extract the data input version
        if (i_internalInfraRequest.getExtractDataStageInputVersion()) {
            // The data version is built from the current time, so calls made in different
            // milliseconds get different versions.
            Date now = new Date();
            String sVersion = theInputVersionString(now, DATA_VER_PREFIX);
            io_internalInfraResult.setDataStageInputVersion(sVersion);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Data stage input version is "+sVersion);
            }
        }
        
        // see if we need to extract the analysis input version
        if (i_internalInfraRequest.getExtractAnalysisStageInputVersion()) {
            // the analysis stage input version is a constant
            final String sVersion = "constant_string";
            // The literal is the same as sVersion, so the logged text matches the value that is
            // set.
            io_internalInfraResult.setAnalysisStageInputVersion("constant_string");
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Analysis stage input version is " + sVersion);
            }            
        }
    }
    
    private static void fillInDocumentProperties(DocumentSharingSettings i_documentSharingSettings,
            ReportProperties i_internalDocumentProperties, boolean i_bIsLiveDataLOVRequest,
            IProvidedImplFactory i_providedImplFactory, IInternalInfrastructureResult io_internalInfraResult)
    {

        // A fresh properties object comes from the factory on each call and is handed to the
        // result at the end. i_documentSharingSettings and i_internalDocumentProperties must be
        // non-null.
        IDocumentProperties documentProps = i_providedImplFactory.newDocumentProperties();

        documentProps.setUseDocumentSharingSettings(i_documentSharingSettings.getUseDocumentSharingSettings());
        documentProps.setAllowsSharing(i_documentSharingSettings.getDocumentAllowsSharing());
        documentProps.setRefreshIntervalInSeconds(i_documentSharingSettings.getRefreshIntervalInSeconds());
        documentProps.setRefreshAlwaysHitsDatabase(i_documentSharingSettings.getRefreshAlwaysHitsDatabase());
        documentProps.setProvidesSavedData(i_internalDocumentProperties.getHasSavedData());
        
        // If this is a live data LOV request, munge the document properties we extract from them
        if (i_bIsLiveDataLOVRequest) {

            // Example: with custom LOV sharing and a LOV interval of 600 seconds, the interval
            // becomes 600. Sharing, use of the sharing settings and always hitting the database
            // are then forced to true, whatever the document values say. Without custom LOV
            // settings, the document values stay apart from saved data.
            if (i_documentSharingSettings.getUseCustomLOVSharingSettings()) {
                // Override the documentSharingSettings with the LOV settings	
                documentProps.setUseDocumentSharingSettings(true);
                documentProps.setRefreshIntervalInSeconds(i_documentSharingSettings.getRefreshLOVIntervalInSeconds());
                documentProps.setAllowsSharing(true);  
                documentProps.setRefreshAlwaysHitsDatabase(true);
            }
            
            // Live data LOV requests *never* use saved data
            documentProps.setProvidesSavedData(false);
        }
        
        // Core security is always reported as sufficient
        documentProps.setCoreSecuritySufficient(true);
                    
        // This and the next setting come after the LOV branch, so live data LOV requests report
        // them unchanged.
        documentProps.setDocumentContentIsUserSpecific(i_internalDocumentProperties.getHasUserSpecificContent());
        
        documentProps.setSLSecurityAffectsSavedData(i_documentSharingSettings.getSLSecurityAffectsSavedData());
        
        io_internalInfraResult.setDocumentProperties(documentProps);
    }
    
    private static void fillInUserSpecificProperty(UserSpecificReportProperties i_userSpecificProperties,
            IInternalInfrastructureResult io_internalInfraResult) {
        // This is a stub: no user-specific property is set
        io_internalInfraResult.setUserSpecificProperty(null);
    }
    
    private static void fillInMessageForInterpret(boolean i_bIsLatestInfo, 
            ReportProperties i_reportProperties, Locale i_locale, IMessageFromProcessRequest io_messageForInterpret)
            throws PSSException {
        
        // The message carries base report info unless the latest info was used
        io_messageForInterpret.setIsBaseReportInfo(!i_bIsLatestInfo);
        // The saved data flags and parameters come from the ReportProperties of the chosen
        // BaseReportInfo, and i_locale is not read.
        io_messageForInterpret.setReportHasSavedData(i_reportProperties.getHasSavedData());
        io_messageForInterpret.setReportHasAllSavedData(i_reportProperties.getHasAllSavedData());
        io_messageForInterpret.setParameters(i_reportProperties.getParameters());
    }
}
