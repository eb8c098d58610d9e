package com.torvevia.crystalreports.ras21.procCR.processing.engine;

import com.torvevia.crystalreports.ras21.procCR.ProcessorInfo;
import com.torvevia.crystalreports.ras21.procCR.common.CRResultObjectException;
import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.crystalreports.ras21.procCR.common.RequestRequiresDataRefreshException;
import com.torvevia.crystalreports.ras21.procCR.merging.MergeRunTimeStateHelper;
import com.torvevia.crystalreports.ras21.procCR.merging.ParameterMergeHelper;
import com.torvevia.crystalreports.ras21.procCR.processing.ProcCrDslSessionFactory;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.RequestInterpretationHelper;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.ParameterFieldHelper;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.ISecuritySnapshotProvider;
import com.torvevia.reports.sdk.JRCCommunicationAdapter;
import com.torvevia.sdk.erom.remoteagent.commands.SetReportStateCommand;
import com.dranetor.proxy.remoteagent.FetchDataDocumentRequest;
import com.dranetor.proxy.remoteagent.FetchReportViewingRequest;
import com.dranetor.proxy.remoteagent.GenericRequest;
import com.dranetor.proxy.remoteagent.ModifyObjectRequest;
import com.dranetor.proxy.remoteagent.RefreshDataRequest;
import com.dranetor.proxy.remoteagent.RequestID;
import com.dranetor.proxy.remoteagent.ResultCode;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.proxy.remoteagent.SaveAsDataDocumentRequest;
import com.dranetor.reports.common.Document;
import com.dranetor.reports.dsl.shared.DSLServiceProviderFactory;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.ParameterFieldType;
import com.dranetor.sdk.occa.report.document.IReportDocument;
import com.dranetor.sdk.occa.report.document.IReportOptions;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.PropertyBags;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKLogonException;
import com.dranetor.sdk.occa.report.lib.Strings;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.SortInfos;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLObjectSerializer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class to support a single CR engine job: wraps a JRCCommunicationAdapter
 * together with the report state kept for it.
 */
final class CRJobImpl implements ICRJob {

    // =========================== Static Methods ===========================

    /**
     * Factory method to create a new ICRJob instance.
     */
    public static ICRJob newCRJob(final CRJobConfiguration i_jobConfig,
                                  final ProcessorInfo i_processorInfo,
                                  final String i_serverReqTraceId, final Locale i_localeForErrorMessages)
        throws PSSException {
        JRCCommunicationAdapter jrcAdapter = null;
        try {
            jrcAdapter =
                new JRCCommunicationAdapter(i_jobConfig.getReportPath(), 
                                            i_jobConfig.getReportRealName(),
                                            i_jobConfig.getPreferredViewingLocale(),
                                            i_localeForErrorMessages);
        }
        // If we cannot create adapter then fail.
        catch (ReportSDKException except) {
            final String sMessage = "Could not create JRCCommunicationAdapter";
            if (LOGGER.isEnabledFor(Level.ERROR)) {
                LOGGER.error(sMessage, except);
            }
            final Object resultInfo =
                EngineResultHelper.createResultInfoFromReportSDKException(except);
            throw new CRResultObjectException(resultInfo,
                                              PSSException.ErrorCode.FAILURE,
                                              ProcCRResourceBundle.getString("InternalError",
                                                                             i_localeForErrorMessages),
                                              "RCIPROCCRJ0009", sMessage);
        }

        // The job configuration is applied before any state is read, so the session, package id,
        // repository refresh and print settings are in effect when the initial parameter values
        // and formulas are fetched.
        boolean bCreated = false;
        try {
        setConfigurationToNewJob(i_jobConfig, i_processorInfo,
                                 i_serverReqTraceId, i_localeForErrorMessages,
                                 jrcAdapter);

        // If any read here fails after the adapter was created, the new adapter is closed before
        // the exception leaves this method.
        final IReportStateInfo currentState =
            getCurrentReportStateInfo(i_serverReqTraceId,
                                      i_localeForErrorMessages, jrcAdapter);
        // The default state starts as a deep copy of the state just read, so later changes to
        // current parameter values do not alter the defaults.
        final IReportStateInfo defaultState =
            (null == currentState)
            ? null : (IReportStateInfo) currentState.clone(true);
        final boolean bHasSavedData =
            doGetMainReportHasSavedData(i_serverReqTraceId, i_localeForErrorMessages,
                                        jrcAdapter);
        // The refresh time is the moment of job creation, not a time reported by the engine.
        final Date lastRefreshTime = new Date();

        final ICRJob retCRJob =
            new CRJobImpl(jrcAdapter, currentState, defaultState,
                          bHasSavedData, lastRefreshTime);
        bCreated = true;
        return retCRJob;
        } finally {
            if (!bCreated) {
                jrcAdapter.close();
            }
        }
    }

    /**
     * Factory method to create a new ICRJob instance that is a "clone" of a
     * base ICRJob instance: a new JRC Adapter is created and the report state
     * of the base job is copied.
     */
    public static ICRJob newCRJobClone(final ICRJob i_baseCRJob,
                                       final CRJobConfiguration i_jobConfig,
                                       final ProcessorInfo i_processorInfo,
                                       final String i_serverReqTraceId, final Locale i_localeForErrorMessages)
        throws PSSException {
        ICRJob retCRJob = null;

        final CRJobImpl baseCRJobImpl = (CRJobImpl) i_baseCRJob;
        JRCCommunicationAdapter jrcAdapter = null;
        try {
            jrcAdapter =
                new JRCCommunicationAdapter(i_jobConfig.getReportPath(), 
                                            i_jobConfig.getReportRealName(),
                                            i_jobConfig.getPreferredViewingLocale(),
                                            i_localeForErrorMessages);
        }
        // If we cannot create adapter then fail.
        catch (ReportSDKException except) {
            final String sMessage = "Could not create JRCCommunicationAdapter";
            if (LOGGER.isEnabledFor(Level.ERROR)) {
                LOGGER.error(sMessage, except);
            }
            final Object resultInfo =
                EngineResultHelper.createResultInfoFromReportSDKException(except);
            throw new CRResultObjectException(resultInfo,
                                              PSSException.ErrorCode.FAILURE,
                                              ProcCRResourceBundle.getString("InternalError",
                                                                             i_localeForErrorMessages),
                                              "RCIPROCCRJ0056", sMessage);
        }

        boolean bConfigured = false;
        try {
            setConfigurationToNewJob(i_jobConfig, i_processorInfo,
                                     i_serverReqTraceId, i_localeForErrorMessages,
                                     jrcAdapter);
            bConfigured = true;
        } finally {
            if (!bConfigured) {
                jrcAdapter.close();
            }
        }

        // Both states are deep-copied, so the clone and the base job never share mutable state
        // objects.
        final IReportStateInfo currentState =
            (null == baseCRJobImpl.m_currentReportStateInfo)
            ? null
            : (IReportStateInfo) baseCRJobImpl.m_currentReportStateInfo.clone(true);
        final IReportStateInfo defaultState =
            (null == baseCRJobImpl.m_defaultReportStateInfo)
            ? null
            : (IReportStateInfo) baseCRJobImpl.m_defaultReportStateInfo.clone(true);
        // The saved-data flag is copied from the base job and not asked of the new adapter.
        final boolean bHasSavedData = baseCRJobImpl.m_bHasSavedData;
        // The Date object is shared with the base job and not copied. Only discardCurrentData
        // replaces it, and that assigns a new Date rather than changing it.
        final Date lastRefreshTime = baseCRJobImpl.m_lastRefreshTime;
        retCRJob =
            new CRJobImpl(jrcAdapter, currentState, defaultState,
                          bHasSavedData, lastRefreshTime);
        return retCRJob;
    }

    // ========================== ICRJob Methods ==========================

    /**
     * @see ICRJob#execute
     */
    public Object execute(final int i_eromRequestType,
                          final Object i_eromRequestObject,
                          final String i_serverReqTraceId, final Locale i_localeForErrorMessages)
        throws PSSException {
        final Object retResultObject =
            doEROMRequest(i_eromRequestType, i_eromRequestObject,
                          i_serverReqTraceId, i_localeForErrorMessages,
                          m_jrcAdapter);
        return retResultObject;
    }

    /**
     * @see ICRJob#execute
     */
    public void execute(final int i_eromRequestType,
                        final Object i_eromRequestObject,
                        final String i_serverReqTraceId, final Locale i_localeForErrorMessages,
                        final IProcResultReceiver io_resultReceiver)
        throws PSSException {
        // No Object to return because result will be returned through callback
        doEROMRequest(i_eromRequestType, i_eromRequestObject,
                      m_exportFiles, i_serverReqTraceId,
                      i_localeForErrorMessages, m_jrcAdapter, io_resultReceiver);
    }

    /**
     * @see ICRJob#saveToCloneFile
     */
    public void saveToCloneFile(final String i_sCloneFile,
                                final String i_serverReqTraceId,
                                final Locale i_localeForErrorMessages)
        throws PSSException {
        doSaveToCloneFile(i_sCloneFile, i_serverReqTraceId,
                          i_localeForErrorMessages, m_jrcAdapter);
    }

    /**
     * @see ICRJob#startSpeculativeProcessing
     */
    public void startSpeculativeProcessing(final String i_serverReqTraceId,
                                           final Locale i_localeForErrorMessages)
        throws PSSException {
        AsynchronousRequestHelper.doSpeculativeProcessing(i_serverReqTraceId,
                                                          i_localeForErrorMessages,
                                                          m_jrcAdapter);
    }

    /**
     * @see ICRJob#discardCurrentData
     */
    public void discardCurrentData(final String i_serverReqTraceId,
                                   final Locale i_localeForErrorMessages) throws PSSException {
        // Clear parameter values from default state
        clearDefaultState();
        // Request 163 is sent with an empty RefreshDataRequest. A failure is thrown, and the
        // refresh time is then left as it was.
        doDiscardCurrentData(i_serverReqTraceId, i_localeForErrorMessages,
                             m_jrcAdapter);
        // Reset refresh time
        m_lastRefreshTime = new Date();
    }

    /**
     * @see ICRJob#setReportState
     */
    public void setReportState(final IReportStateInfo i_reportState,
                               final boolean i_bFailIfRequiresDataRefresh, final String i_serverReqTraceId,
                               final Locale i_localeForErrorMessages) throws PSSException {
        // Report state coming in is not guaranteed to be complete (e.g. may not
        // contain some parameter values), so we need to do a merge here.
        doSetReportState(i_reportState, m_currentReportStateInfo,
                         m_defaultReportStateInfo, m_bHasSavedData,
                         i_bFailIfRequiresDataRefresh,
                         i_serverReqTraceId, i_localeForErrorMessages,
                         m_jrcAdapter);
        // Now that we have set state, re-read the current state from the
        // adapter, because the incoming IReportStateInfo does not contain
        // the default values and so cannot be used as our current state.
        m_currentReportStateInfo =
            getCurrentReportStateInfo(i_serverReqTraceId,
                                      i_localeForErrorMessages,
                                      m_jrcAdapter);
    }

    /**
     * @see ICRJob#handleNewInstance
     */
    public void handleNewInstance(final boolean i_bFetchReportData,
                                  final String i_serverReqTraceId, final Locale i_localeForErrorMessages)
        throws PSSException {
        // Perform the "fetch report data" command if caller
        // requested that this be done.
        if (i_bFetchReportData) {
            doFetchReportData(i_serverReqTraceId, i_localeForErrorMessages,
                              m_jrcAdapter);
        }

        // Save off default report state as a deep clone of the current
        // state, so that later changes to the current parameter values
        // don't show up in the default state.
        m_defaultReportStateInfo =
            (null == m_currentReportStateInfo)
            ? null
            : (IReportStateInfo) m_currentReportStateInfo.clone(true);
    }

    /**
     * @see ICRJob#getReportProperties
     */
    public ReportProperties getReportProperties(final String i_serverReqTraceId,
                                                final Locale i_localeForErrorMessages)
        throws PSSException {
        final ReportProperties retProps =
            doGetReportProperties(i_serverReqTraceId, i_localeForErrorMessages,
                                  m_jrcAdapter);
        return retProps;
    }

    /**
     * @see ICRJob#getDefaultParameters
     */
    public List<IParameterField> getDefaultParameters(final Locale i_localeForErrorMessages) {
        if (m_defaultReportStateInfo == null) {
            // With no default state, callers get an empty list, never null.
            return Collections.emptyList();
        }

        // The view is read-only, but the parameter field objects inside it are the stored defaults
        // and can still be changed by callers.
        return Collections.unmodifiableList(m_defaultReportStateInfo.getParameterFields());
    }

    /**
     * @see ICRJob#getCurrentParameterValues
     */
    public List<IParameterField> getCurrentParameterValues(final String i_serverReqTraceId,
                                                           final Locale i_localeForErrorMessages)
        throws PSSException {
        return getParameterValues(i_serverReqTraceId, i_localeForErrorMessages,
                                  m_jrcAdapter);
    }

    /**
     * @see ICRJob#getUserSpecificReportProperties
     */
    public UserSpecificReportProperties getUserSpecificReportProperties(final String i_serverReqTraceId,
                                                                        final Locale i_localeForErrorMessages)
        throws PSSException {
        final UserSpecificReportProperties retProps =
            doGetUserSpecificPropertiesCommand(i_serverReqTraceId,
                                               i_localeForErrorMessages,
                                               m_jrcAdapter);
        return retProps;
    }

    /**
     * @see ICRJob#getLastRefreshTime
     */
    public Date getLastRefreshTime(final Locale i_localeForErrorMessages)
        throws PSSException {
        return m_lastRefreshTime;
    }

    /**
     * Method to close this CR job's resources: closes the adapter and
     * releases the export files.
     */
    public void close() {
        // Close adapter if necessary
        if (null != m_jrcAdapter) {
            // The adapter reference is set to null so that closing twice does not close it again.
            // Any later request on this job then fails with NullPointerException.
            m_jrcAdapter.close();
            m_jrcAdapter = null;
        }
        if (null != m_exportFiles) {
            // The export files are released on every close. The manager field is not set to null,
            // so a second close releases them again.
            m_exportFiles.destory();
        }
    }

    // ========================== Instance Methods ==========================

    /**
     * Constructor.
     */
    private CRJobImpl(final JRCCommunicationAdapter i_jrcAdapter,
                      final IReportStateInfo i_currentReportStateInfo,
                      final IReportStateInfo i_defaultReportStateInfo,
                      final boolean i_bHasSavedData,
                      final Date i_lastRefreshTime) {
        m_jrcAdapter = i_jrcAdapter;
        m_currentReportStateInfo = i_currentReportStateInfo;
        m_defaultReportStateInfo = i_defaultReportStateInfo;
        m_bHasSavedData = i_bHasSavedData;
        m_lastRefreshTime = i_lastRefreshTime;
        // Every job, including clones, gets its own export file manager. Temp export files are
        // never shared between jobs.
        m_exportFiles = new ExportFileManager();
    }

    /**
     * Utility method to reset the saved data flag and clear the parameter
     * values from the default state.
     */
    private void clearDefaultState() {
        // The flag is reset even when there is no default state.
        m_bHasSavedData = false;

        if (m_defaultReportStateInfo == null) {
            return;
        }
        // Only the values are cleared. The parameter definitions stay, so later merges still know
        // every parameter.
        m_defaultReportStateInfo.setParameterFields(ParameterMergeHelper.clearValues(m_defaultReportStateInfo.getParameterFields()));
    }

    /**
     * Method to set configuration data to a new ICRJob instance
     */
    private static void setConfigurationToNewJob(final CRJobConfiguration i_jobConfig,
                                                 final ProcessorInfo i_processorInfo,
                                                 final String i_serverReqTraceId,
                                                 final Locale i_localeForErrorMessages,
                                                 final JRCCommunicationAdapter io_jrcAdapter)
        throws PSSException {
        // See if a security snapshot provider was provided
        final ISecuritySnapshotProvider securitySnapshotProvider =
            i_jobConfig.getSecuritySnapshotProvider();
        // The security snapshot provider is attached before any engine command, so the sessions
        // those commands open use it.
        if (null != securitySnapshotProvider) {
            doSetSecuritySnapshotProvider(securitySnapshotProvider,
                                          io_jrcAdapter);
        }

        // If a serialized session was provided, "set session" command for
        // this new instance.
        final String sSerializedSession = i_jobConfig.getUserSession();
        // An empty serialized session is treated the same as no session.
        if (null != sSerializedSession &&
            0 < sSerializedSession.length()) {
            final String serverToken =
                (i_processorInfo == null) ? "" : i_processorInfo.getServerToken();
            doSetSerializedSession(sSerializedSession, serverToken,
                                   i_serverReqTraceId,
                                   i_localeForErrorMessages, io_jrcAdapter);
        }

        // Set report package id if it exists
        final String sReportPackageId = i_jobConfig.getReportPackageId();
        // An empty package id is still sent. Only null skips it.
        if (null != sReportPackageId) {
            doSetReportPackageId(sReportPackageId, i_serverReqTraceId,
                                 i_localeForErrorMessages, io_jrcAdapter);
        }

        // Perform refresh repository objects for this new instance
        final boolean bRefreshRepositoryObjects =
            i_jobConfig.getRefreshRepositoryObjects();
        if (bRefreshRepositoryObjects) {
            doRefreshRepositoryObjects(i_serverReqTraceId,
                                       i_localeForErrorMessages, io_jrcAdapter);
        }

        // Set print settings for this new instance
        final PropertyBag printSettings = i_jobConfig.getPrintSettings();
        if (printSettings != null) {
            doSetPrintOptions(i_serverReqTraceId, i_localeForErrorMessages,
                              printSettings, io_jrcAdapter);
        }

        // Now enable save data with report for persistence
        doSetSaveDataWithReport(i_serverReqTraceId, i_localeForErrorMessages,
                                io_jrcAdapter);
    }

    /**
     * Method to set security snapshot provider for main report and all
     * subreports.
     */
    private static void doSetSecuritySnapshotProvider(final ISecuritySnapshotProvider i_securitySnapshotProvider,
                                                      final JRCCommunicationAdapter io_jrcAdapter) {
        // The cast assumes the adapter's internal document is a ReportDocument. Subreports get the
        // same provider in the loop that follows.
        ReportDocument doc =
            (ReportDocument) io_jrcAdapter.getInternal(ReportDocument.class);

        doSetDSLFactoryProvider(doc, i_securitySnapshotProvider, io_jrcAdapter);
        for (Document subDoc : doc.getSubreports()) {
            doSetDSLFactoryProvider((ReportDocument) subDoc,
                                    i_securitySnapshotProvider, io_jrcAdapter);
        }
    }

    private static void doSetDSLFactoryProvider(final ReportDocument i_Document,
                                                final ISecuritySnapshotProvider i_SecuritySnapshotProvider,
                                                final JRCCommunicationAdapter io_jrcAdapter) {
        DSLServiceProviderFactory dslFactory = null;

        // The DSL factory is obtained differently for the main report and
        // for a subreport: a subreport's factory is looked up by its report
        // name.
        if (i_Document.isMainDocument()) {
            dslFactory =
                (DSLServiceProviderFactory) io_jrcAdapter.getInternal(DSLServiceProviderFactory.class);
        } else {
            dslFactory =
                (DSLServiceProviderFactory) io_jrcAdapter.getInternal(i_Document.getReportName(),
                                                                      DSLServiceProviderFactory.class);
        }

        // A report with no DSL factory is skipped silently. The session factory is cast to
        // ProcCrDslSessionFactory without a check.
        if (null != dslFactory) {
            final ProcCrDslSessionFactory factory =
                (ProcCrDslSessionFactory) dslFactory.getSessionFactory();
            factory.setSecuritySnapshotProvider(i_SecuritySnapshotProvider);
        }

    }

    /**
     * Utility method to create a "final" IReportStateInfo object from two
     * input IReportStateInfo objects. The input IReportStateInfo objects may
     * not contain all of the values that are needed to call
     * CR engine, such as parameter values.
     */
    private static IReportStateInfo getFinalReportStateInfo(final IReportStateInfo modifiedState,
                                                            final IReportStateInfo defaultState,
                                                            final boolean hasSavedData,
                                                            final Locale i_localeForErrorMessages)
        throws PSSException {
        // The assertion runs only when JVM assertions are enabled. Without them, a null default
        // state with a non-null modified state fails with NullPointerException at the selection
        // formula line.
        assert defaultState != null :
            "defaultState should have been initialized at this point.";

        // The new object is built before the null check, but it is used only when there is an
        // incoming state.
        final ReportStateInfo finalState = new ReportStateInfo();

        // If there is no modifiedState, then return the defaultState
        if (modifiedState == null) {
            // With no incoming state, the stored default object itself is returned and not a copy.
            // Later changes made through the returned reference would change the default state.
            return defaultState;
        }

        // Log-on infos and the view-time selection formula come from the incoming state. The
        // record and group selection formulas always come from the default state, so a caller
        // cannot change them through this path.
        finalState.setDatabaseLogOnInfos(modifiedState.getDatabaseLogOnInfos());
        finalState.setSelectionFormula(defaultState.getSelectionFormula());
        finalState.setViewTimeSelectionFormula(modifiedState.getViewTimeSelectionFormula());
        finalState.setGroupSelectionFormula(defaultState.getGroupSelectionFormula());

        // Merge the incoming parameter fields with the default ones.
        final Fields<IParameterField> allParamFields =
            ParameterMergeHelper.getMergedParameterFields(modifiedState.getParameterFields(),
                                                          defaultState.getParameterFields(),
                                                          i_localeForErrorMessages);

        final Fields<IParameterField> finalParamFields =
            new Fields<IParameterField>();

        // Skip parameter fields whose usage has flag 2 set.
        for (final IParameterField paramField : allParamFields) {

            if (paramField instanceof ParameterField) {
                if (0 != (((ParameterField) paramField).getUsage() & 2)) {
                    continue;
                }
            }

            finalParamFields.add(paramField);
        }

        finalState.setParameterFields(finalParamFields);

        // Merge the incoming sort infos with the default ones.
        final SortInfos finalSorts =
            MergeRunTimeStateHelper.mergeSortInfos(modifiedState.getInteractiveSortInfos(),
                                                   defaultState.getInteractiveSortInfos());

        finalState.setInteractiveSortInfos(finalSorts);

        return finalState;
    }

    /**
     * Method to perform the "saveToCloneFile" command
     */
    private static void doSaveToCloneFile(final String i_sCloneFile,
                                          final String i_serverReqTraceId,
                                          final Locale i_localeForErrorMessages,
                                          final JRCCommunicationAdapter io_jrcAdapter)
        throws PSSException {
        // Create and set appropriate object for the "saveAs" command.
        final SaveAsDataDocumentRequest saveAsRequestObject =
            new SaveAsDataDocumentRequest();
        // The display name and parent folder both come from the given path. A bare file name gives
        // a null parent, which is put under "path" as it is.
        final File cloneFile = new File(i_sCloneFile);

        saveAsRequestObject.setDisplayName(cloneFile.getName());
        // Parent folder is passed as a property bag
        final PropertyBag parentBag = new PropertyBag();
        parentBag.putStringValue("path", cloneFile.getParent());
        saveAsRequestObject.setParentFolderUID(parentBag);
        // An existing clone file is overwritten.
        saveAsRequestObject.setOverwrite(true);

        // Execute the "saveAs" command.
        final Object resultObject =
            doEROMRequest(RequestInterpretationHelper.CMD_SAVE_AS, saveAsRequestObject,
                          i_serverReqTraceId, i_localeForErrorMessages,
                          io_jrcAdapter);

        throwIfErrorResult("RCIPROCCRJ0064", resultObject,
                           i_localeForErrorMessages, false);
    }

    /**
     * Method to perform the "discardCurrentData" command
     */
    private static void doDiscardCurrentData(final String i_serverReqTraceId,
                                             final Locale i_localeForErrorMessages,
                                             final JRCCommunicationAdapter io_jrcAdapter)
        throws PSSException {
        final Object resultObject =
            doEROMRequest(RequestInterpretationHelper.CMD_REFRESH, new RefreshDataRequest(),
                          i_serverReqTraceId, i_localeForErrorMessages,
                          io_jrcAdapter);
        throwIfErrorResult("RCIPROCCRJ0030", resultObject,
                           i_localeForErrorMessages, false);
    }

    /**
     * Method to perform the "setReportState" command
     */
    private static void doSetReportState(final Object i_reportStateObject,
                                         final IReportStateInfo i_currentReportStateInfo,
                                         final IReportStateInfo i_defaultReportStateInfo,
                                         final boolean i_bHasSavedData,
                                         final boolean i_bFailIfRequiresDataRefresh,
                                         final String i_serverReqTraceId,
                                         final Locale i_localeForErrorMessages,
                                         final JRCCommunicationAdapter io_jrcAdapter)
        throws PSSException {
        // Determine final IReportStateInfo to pass to command
        final IReportStateInfo reportStateInfo =
            (IReportStateInfo) i_reportStateObject;
        // hasSavedData is passed through to the merge, but the merge does not read it.
        final IReportStateInfo finalReportStateInfo =
            getFinalReportStateInfo(reportStateInfo, i_defaultReportStateInfo,
                                    i_bHasSavedData, i_localeForErrorMessages);
        // The refresh check compares against the job's current state, not the default. It runs
        // after the merge, so parameters filled in from the default are compared as well.
        if (i_bFailIfRequiresDataRefresh) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("doSetReportState: Must check for 'request requires data refresh' before applying state");
            }
            // This throws RequestRequiresDataRefreshException before any command is sent, so the
            // engine state is unchanged when a refresh would be needed.
            checkRequestRequiresDataRefresh(finalReportStateInfo,
                                            i_currentReportStateInfo,
                                            i_localeForErrorMessages);
        }
        if (LOGGER.isInfoEnabled()) {
            final String sReportState = getDebugString(finalReportStateInfo);
            LOGGER.info("Setting ReportStateInfo: " + sReportState);
        }
        // Create and set appropriate object to set the ReportState.
        final SetReportStateCommand command =
            new SetReportStateCommand(finalReportStateInfo);

        final Object resultObject =
            doEROMRequest(command.getID(), command.getInput(),
                          i_serverReqTraceId, i_localeForErrorMessages,
                          io_jrcAdapter);
        throwIfErrorResult("RCIPROCCRJ0031", resultObject,
                           i_localeForErrorMessages, false);
    }

    /**
     * Method to perform the "fetch report data" command
     */
    private static void doFetchReportData(final String i_serverReqTraceId,
                                          final Locale i_localeForErrorMessages,
                                          final JRCCommunicationAdapter io_jrcAdapter)
        throws PSSException {
        final FetchReportViewingRequest getPageRequest =
            new FetchReportViewingRequest();
        // The page request ID and the EROM request type must agree, both 128. Only page 1 is asked
        // for, which is enough to make the engine fetch data.
        getPageRequest.setID(128);
        getPageRequest.setPageN(1);

        final Object resultObject =
            doEROMRequest(128, getPageRequest,
                          i_serverReqTraceId, i_localeForErrorMessages,
                          io_jrcAdapter);

        throwIfErrorResult("RCIPROCCRJ0143", resultObject,
                           i_localeForErrorMessages, false);
    }

    /**
     * Method to perform the "getReportProperties" command
     */
    private static ReportProperties doGetReportProperties(final String i_serverReqTraceId,
                                                          final Locale i_localeForErrorMessages,
                                                          final JRCCommunicationAdapter io_jrcAdapter)
        throws PSSException {
        final ReportProperties retProperties = new ReportProperties();

        // Set "has saved data" value
        final boolean bMainReportHasSavedData =
            doGetMainReportHasSavedData(i_serverReqTraceId,
                                        i_localeForErrorMessages, io_jrcAdapter);
        retProperties.setHasSavedData(bMainReportHasSavedData);

        // Set "has all saved data" value
        if (bMainReportHasSavedData) {
            final boolean bAllSubreportsHaveSavedData =
                doGetAllSubreportsHaveSavedData(i_serverReqTraceId,
                                                i_localeForErrorMessages, io_jrcAdapter);
            retProperties.setHasAllSavedData(bAllSubreportsHaveSavedData);
        } else {
            retProperties.setHasAllSavedData(false);
        }

        // Add parameter information
        final Fields<IParameterField> parameters =
            getParameterValues(i_serverReqTraceId, i_localeForErrorMessages,
                               io_jrcAdapter);
        // Every parameter, including those of subreports, is listed, because getParameterValues
        // asks for all of them, including on-demand subreports.
        for (final IParameterField parameterField : parameters) {
            final String name = parameterField.getName();
            final String report = parameterField.getReportName();
            final boolean isDataFetching = parameterField.getIsDataParameter();
            final ReportProperties.ParameterProperties parameter =
                ReportProperties.ParameterProperties.create(name, report,
                                                            isDataFetching);
            retProperties.addParameter(parameter);
        }

        // Determine whether we have any user specific content
        retProperties.setHasUserSpecificContent(doGetHasUserSpecificContent(i_serverReqTraceId,
                                                                            i_localeForErrorMessages,
                                                                            io_jrcAdapter));

        return retProperties;
    }

    /**
     * Method to determine whether the main report has saved data
     */
    private static boolean doGetMainReportHasSavedData(final String i_serverReqTraceId,
                                                       final Locale i_localeForErrorMessages,
                                                       final JRCCommunicationAdapter io_jrcAdapter)
        throws PSSException {
        final Object resultObject =
            doEROMRequest(249, null,
                          i_serverReqTraceId, i_localeForErrorMessages,
                          io_jrcAdapter);
        throwIfErrorResult("RCIPROCCRJ0032", resultObject,
                           i_localeForErrorMessages, false);
        final boolean bRetHasSavedData =
            getHasSavedDataResult(resultObject, i_localeForErrorMessages);
        return bRetHasSavedData;
    }

    /**
     * Method to perform the "doSetPrintOptions" command
     */
    private static void doSetPrintOptions(final String i_serverReqTraceId,
                                          final Locale i_localeForErrorMessages,
                                          final PropertyBag i_printSettings,
                                          final JRCCommunicationAdapter io_jrcAdapter)
        throws PSSException {
        final Object resultObject =
            doEROMRequest(RequestInterpretationHelper.CMD_SET_PRINT_OPTIONS, i_printSettings,
                          i_serverReqTraceId, i_localeForErrorMessages,
                          io_jrcAdapter);
        throwIfErrorResult("RCIPROCCRJ0033", resultObject,
                           i_localeForErrorMessages, false);
    }

    /**
     * Method to perform the "doSetSaveDataWithReport" command
     */
    private static void doSetSaveDataWithReport(final String i_serverReqTraceId,
                                                final Locale i_localeForErrorMessages,
                                                final JRCCommunicationAdapter io_jrcAdapter)
        throws PSSException {
        final FetchDataDocumentRequest fetchDataDocReq =
            new FetchDataDocumentRequest();
        fetchDataDocReq.setID(RequestID.fetchReportContents);

        final Object fetchDataDocRes =
            doEROMRequest(261, fetchDataDocReq,
                          i_serverReqTraceId, i_localeForErrorMessages,
                          io_jrcAdapter);
        throwIfErrorResult("RCIPROCCRJ0069", fetchDataDocRes,
                           i_localeForErrorMessages, false);
        final ResultInfo resultInfo = getResultInfo(fetchDataDocRes);
        // The ResultInfo is not null-checked here. throwIfErrorResult has already dereferenced it,
        // so a missing ResultInfo would have failed there.
        final IReportDocument reportDocument =
            (IReportDocument) resultInfo.getResultObj();
        final IReportOptions reportOptions =
            reportDocument.getReportOptions();

        final boolean bSaveDataWithReport =
            reportOptions.getEnableSaveDataWithReport();
        // The options are changed only when the flag is false, which avoids a modify request when
        // it is already on.
        if (bSaveDataWithReport) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("doSetSaveDataWithReport: Old value of SaveDataWithReport is already true");
            }
        } else {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("doSetSaveDataWithReport: Changing value of SaveDataWithReport from false to true");
            }
            // The options are deep-copied before being changed, so the object returned by the
            // fetch is left as it was. Because reportOptions was already read above, it cannot be
            // null here.
            final IReportOptions newReportOptions =
                (null == reportOptions)
                ? null : (IReportOptions) reportOptions.clone(true);
            newReportOptions.setEnableSaveDataWithReport(true);

            final ModifyObjectRequest modifyObjectReq =
                new ModifyObjectRequest();
            modifyObjectReq.setID(RequestID.modifyReportDocumentOptions);
            modifyObjectReq.setReqObject((IXMLSerializable) newReportOptions);

            final Object modifyOptionsRes =
                doEROMRequest(RequestInterpretationHelper.CMD_MODIFY_DOCUMENT_OPTIONS, modifyObjectReq,
                              i_serverReqTraceId, i_localeForErrorMessages,
                              io_jrcAdapter);
            throwIfErrorResult("RCIPROCCRJ0070", modifyOptionsRes,
                               i_localeForErrorMessages, false);
        }
    }

    /**
     * Method to obtain an IReportStateInfo object that represents the current
     * state of the report.
     */
    private static IReportStateInfo getCurrentReportStateInfo(final String i_serverReqTraceId,
                                                              final Locale i_localeForErrorMessages,
                                                              final JRCCommunicationAdapter io_jrcAdapter)
        throws PSSException {
        final IReportStateInfo reportState = new ReportStateInfo();

        // Get record selection formula
        reportState.setSelectionFormula(getRecordSelectionFormula(i_serverReqTraceId,
                                                                  i_localeForErrorMessages,
                                                                  io_jrcAdapter));
        // Get group selection formula
        reportState.setGroupSelectionFormula(getGroupSelectionFormula(i_serverReqTraceId,
                                                                      i_localeForErrorMessages,
                                                                      io_jrcAdapter));
        // Get parameter values
        reportState.setParameterFields(getParameterValues(i_serverReqTraceId,
                                                          i_localeForErrorMessages,
                                                          io_jrcAdapter));
        // Get interactive sorts
        reportState.setInteractiveSortInfos(getInteractiveSorts(i_serverReqTraceId,
                                                                i_localeForErrorMessages,
                                                                io_jrcAdapter));

        return reportState;
    }

    /**
     * Method to perform the "getParameterValues" command.
     */
    private static Fields<IParameterField> getParameterValues(final String i_serverReqTraceId,
                                                              final Locale i_localeForErrorMessages,
                                                              final JRCCommunicationAdapter io_jrcAdapter)
        throws PSSException {
        final PropertyBag propertyBag = new PropertyBag();
        // "All" and "IncludeOndemandSubreport" ask for main-report and all subreport parameters,
        // including on-demand ones.
        propertyBag.putBooleanValue("All", true);
        propertyBag.putBooleanValue("IncludeOndemandSubreport", true);

        final Object resultObject =
            doEROMRequest(RequestInterpretationHelper.CMD_GET_PROMPT_FIELDS, propertyBag,
                          i_serverReqTraceId, i_localeForErrorMessages,
                          io_jrcAdapter);
        throwIfErrorResult("RCIPROCCRJ0034", resultObject,
                           i_localeForErrorMessages, false);

        final ResultInfo resultInfo = getResultInfo(resultObject);
        final Fields<IParameterField> parameterFields =
            new Fields<IParameterField>();

        final PropertyBag properties =
            (PropertyBag) resultInfo.getResultObj();
        final PropertyBags paramInfoBags =
            (PropertyBags) properties.get("ParameterInfos");

        // The parameters from all bags are flattened into one list, in bag order and then field
        // order.
        final int numBags = paramInfoBags.size();
        for (int bagIndex = 0; bagIndex < numBags; bagIndex++) {
            final PropertyBag paramInfoBag =
                paramInfoBags.get(bagIndex);
            final Fields<IParameterField> paramFields =
                (Fields<IParameterField>) paramInfoBag.get("ParameterFields");

            final int numParams = paramFields.size();
            for (int paramIndex = 0; paramIndex < numParams; paramIndex++) {
                // Return deep clones of the parameter fields.
                final IParameterField paramField =
                    (IParameterField) paramFields.get(paramIndex).clone(true);
                parameterFields.add(paramField);
            }
        }

        return parameterFields;
    }

    /**
     * Method to perform the "getRecordSelectionFormula" command
     */
    private static String getRecordSelectionFormula(final String i_serverReqTraceId,
                                                    final Locale i_localeForErrorMessages,
                                                    final JRCCommunicationAdapter io_jrcAdapter)
        throws PSSException {
        final Object resultObject =
            doEROMRequest(506, null,
                          i_serverReqTraceId, i_localeForErrorMessages,
                          io_jrcAdapter);
        throwIfErrorResult("RCIPROCCRJ0035", resultObject,
                           i_localeForErrorMessages, false);

        final ResultInfo resultInfo = getResultInfo(resultObject);
        final PropertyBag properties =
            (PropertyBag) resultInfo.getResultObj();
        // A formula the engine does not return comes back as whatever getStringValue gives for a
        // missing key.
        return properties.getStringValue("ReportRecordFilter");
    }

    /**
     * Method to perform the "getGroupSelectionFormula" command
     */
    private static String getGroupSelectionFormula(final String i_serverReqTraceId,
                                                   final Locale i_localeForErrorMessages,
                                                   final JRCCommunicationAdapter io_jrcAdapter)
        throws PSSException {
        final Object resultObject =
            doEROMRequest(508, null,
                          i_serverReqTraceId, i_localeForErrorMessages,
                          io_jrcAdapter);
        throwIfErrorResult("RCIPROCCRJ0036", resultObject,
                           i_localeForErrorMessages, false);

        final ResultInfo resultInfo = getResultInfo(resultObject);
        final PropertyBag properties =
            (PropertyBag) resultInfo.getResultObj();
        return properties.getStringValue("ReportGroupFilter");
    }

    /**
     * Method to perform the "getInteractiveSorts" command
     */
    private static SortInfos getInteractiveSorts(final String i_serverReqTraceId,
                                                 final Locale i_localeForErrorMessages,
                                                 final JRCCommunicationAdapter io_jrcAdapter)
        throws PSSException {
        final Object resultObject =
            doEROMRequest(402, null,
                          i_serverReqTraceId, i_localeForErrorMessages,
                          io_jrcAdapter);
        throwIfErrorResult("RCIPROCCRJ0037", resultObject,
                           i_localeForErrorMessages, false);
        final ResultInfo resultInfo = getResultInfo(resultObject);
        return (SortInfos) resultInfo.getResultObj();
    }

    /**
     * Method to determine whether all subreports have saved data. Used when
     * the main report has saved data.
     */
    private static boolean doGetAllSubreportsHaveSavedData(final String i_serverReqTraceId,
                                                           final Locale i_localeForErrorMessages,
                                                           final JRCCommunicationAdapter io_jrcAdapter)
        throws PSSException {
        // Get names of subreports. If none, then all subreports have saved data
        final Strings subreportNames =
            doGetSubreportNames(i_serverReqTraceId, i_localeForErrorMessages,
                                io_jrcAdapter);

        // Check each subreport for having saved data.
        boolean bRetHasAllSavedData = true;
        // A report with no subreports leaves the result true.
        final int nNumSubreports = subreportNames.size();
        for (int nSubIndex = 0; nSubIndex < nNumSubreports; nSubIndex++) {
            // Construct appropriate request and process result.
            final String sSubreportName = subreportNames.getString(nSubIndex);
            final GenericRequest subreportReq =
                makeSubreportRequest(249, null,
                                     sSubreportName, i_localeForErrorMessages);

            final Object resultObject =
                doEROMRequest(subreportReq.getIDValue(), subreportReq,
                              i_serverReqTraceId, i_localeForErrorMessages,
                              io_jrcAdapter);
            throwIfErrorResult("RCIPROCCRJ0038", resultObject,
                               i_localeForErrorMessages, false);
            final boolean bHasSavedData =
                getHasSavedDataResult(resultObject, i_localeForErrorMessages);
            // The loop stops at the first subreport without saved data. The remaining subreports
            // are not queried.
            if (!bHasSavedData) {
                bRetHasAllSavedData = false;
                break;
            }
        }

        return bRetHasAllSavedData;
    }

    /**
     * Method to perform the "getSubreportNames" command
     */
    private static Strings doGetSubreportNames(final String i_serverReqTraceId,
                                               final Locale i_localeForErrorMessages,
                                               final JRCCommunicationAdapter io_jrcAdapter)
        throws PSSException {
        final Object resultObject =
            doEROMRequest(251, null,
                          i_serverReqTraceId, i_localeForErrorMessages,
                          io_jrcAdapter);
        throwIfErrorResult("RCIPROCCRJ0039", resultObject,
                           i_localeForErrorMessages, false);

        final ResultInfo resultInfo = getResultInfo(resultObject);
        final Strings retSubreportNames =
            (Strings) resultInfo.getResultObj();
        return retSubreportNames;
    }

    /**
     * Method to obtain the user specific report properties; returns a new,
     * empty properties object.
     */
    private static UserSpecificReportProperties doGetUserSpecificPropertiesCommand(final String i_serverReqTraceId,
                                                                                   final Locale i_localeForErrorMessages,
                                                                                   final JRCCommunicationAdapter io_jrcAdapter)
        throws PSSException {
        // No engine request is made. The adapter and trace arguments are not used, and a new empty
        // object is returned every time.
        return new UserSpecificReportProperties();
    }

    private static boolean doGetHasUserSpecificContent(final String i_serverReqTraceId,
                                                       final Locale i_localeForErrorMessages,
                                                       final JRCCommunicationAdapter io_jrcAdapter)
        throws PSSException {
        final Object resultObject =
            doEROMRequest(535, null,
                          i_serverReqTraceId, i_localeForErrorMessages,
                          io_jrcAdapter);
        throwIfErrorResult("RCIPROCCRJ0050", resultObject,
                           i_localeForErrorMessages, false);

        final ResultInfo resultInfo = getResultInfo(resultObject);
        final PropertyBag retPropertyBag =
            (PropertyBag) resultInfo.getResultObj();
        // A missing "UsesUserSpecificInfoInReport" key gives null, and unboxing it throws
        // NullPointerException.
        final Object retBool = retPropertyBag.get("UsesUserSpecificInfoInReport");

        return ((Boolean) retBool).booleanValue();
    }

    /**
     * Method to perform the "setSession" command
     */
    private static void doSetSerializedSession(final String i_sSerializedSession,
                                               final String i_serverToken,
                                               final String i_serverReqTraceId,
                                               final Locale i_localeForErrorMessages,
                                               final JRCCommunicationAdapter io_jrcAdapter)
        throws PSSException {
        final PropertyBag propertyBag = new PropertyBag();
        // The session and server token are sent together in one request. A null token from
        // ProcessorInfo is passed on as it is.
        propertyBag.putStringValue("entsession", i_sSerializedSession);
        propertyBag.putStringValue("servertoken",
                                   i_serverToken);

        final Object resultObject =
            doEROMRequest(346, propertyBag,
                          i_serverReqTraceId, i_localeForErrorMessages,
                          io_jrcAdapter);
        throwIfErrorResult("RCIPROCCRJ0012", resultObject,
                           i_localeForErrorMessages, false);
    }

    /**
     * Method to perform the "setReportPackageId" command
     */
    private static void doSetReportPackageId(final String i_sReportPackageId,
                                             final String i_serverReqTraceId,
                                             final Locale i_localeForErrorMessages,
                                             final JRCCommunicationAdapter io_jrcAdapter)
        throws PSSException {
        final PropertyBag propertyBag = new PropertyBag();
        propertyBag.putStringValue("RepositoryReportPackageID",
                                   i_sReportPackageId);

        final Object resultObject =
            doEROMRequest(348, propertyBag,
                          i_serverReqTraceId, i_localeForErrorMessages,
                          io_jrcAdapter);
        throwIfErrorResult("RCIPROCCRJ0013", resultObject,
                           i_localeForErrorMessages, false);
    }

    /**
     * Method to perform the "refreshRepositoryObjects" command
     */
    private static void doRefreshRepositoryObjects(final String i_serverReqTraceId,
                                                   final Locale i_localeForErrorMessages,
                                                   final JRCCommunicationAdapter io_jrcAdapter)
        throws PSSException {
        final PropertyBag propertyBag = new PropertyBag();
        // Both flags are set together, so the repository refresh only updates objects already in
        // the report.
        propertyBag.putBooleanValue("UpdateOnly", true);
        propertyBag.putBooleanValue("RefreshRepository", true);

        final Object resultObject =
            doEROMRequest(202, propertyBag,
                          i_serverReqTraceId, i_localeForErrorMessages,
                          io_jrcAdapter);
        throwIfErrorResult("RCIPROCCRJ0014", resultObject,
                           i_localeForErrorMessages, false);
    }

    /**
     * Method to check to see if a request will require a data refresh. The
     * parameter values of the incoming report state are compared to those of
     * the "current" state. The result of this check is either an exception
     * representing "request requires data refresh" or else simply the
     * determination that there is nothing to do.
     */
    private static void checkRequestRequiresDataRefresh(final IReportStateInfo i_srcReportStateInfo,
                                                        final IReportStateInfo i_destReportStateInfo,
                                                        final Locale i_localeForErrorMessages)
        throws PSSException {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("checkRequestRequiresDataRefresh: Checking for request requires data refresh");
        }
        // With no incoming state there is nothing to compare, so no refresh is required.
        if (null == i_srcReportStateInfo) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("checkRequestRequiresDataRefresh: No incoming report state info to apply");
            }
        } else {
            // Get source and destination parameter field lists
            final Fields<IParameterField> srcFields =
                i_srcReportStateInfo.getParameterFields();
            // The destination state is dereferenced without a null check, so the current state
            // must be set whenever the check is requested.
            final Fields<IParameterField> destFields =
                i_destReportStateInfo.getParameterFields();
            // If either parameter list is null, the check passes silently.
            if (null != destFields && null != srcFields) {
                // Loop and compare values.
                for (final IParameterField destField : destFields) {
                    checkRequestRequiresDataRefreshForParam(srcFields,
                                                            destField,
                                                            i_localeForErrorMessages);
                }
            }
        }
    }

    /**
     * Utility method for checkRequestRequiresDataRefresh. Compares values for
     * one particular parameter field, throwing a "request requires data
     * refresh" exception if appropriate.
     */
    private static void checkRequestRequiresDataRefreshForParam(final Fields<IParameterField> i_srcFields,
                                                                final IParameterField i_destField,
                                                                final Locale i_localeForErrorMessages)
        throws PSSException {
        // Extract destination name and reportName
        final String sDestName = i_destField.getFormulaForm();
        final String sDestReport = i_destField.getReportName();

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("checkRequestRequiresDataRefreshForParam: Checking parameter " +
                        sDestName);
        }
        // Only non-connection data parameters need to be checked.
        if (!i_destField.getIsDataParameter() ||
            i_destField.getParameterType().equals(ParameterFieldType.connectionParameter)) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("checkRequestRequiresDataRefreshForParam: Parameter " +
                            sDestName + " does not require checking");
            }
        } else {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("checkRequestRequiresDataRefreshForParam: Parameter " +
                            sDestName +
                            " is a non-connection data stage parameter");
            }
            // Attempt to locate a field corresponding to the destination.
            // If none is found, just log it. If the field is found, then
            // compare values. If values are different, then throw a
            // "request requires data refresh" exception.
            final IParameterField srcField =
                getMatchingParameterField(i_srcFields, sDestName, sDestReport,
                                          i_localeForErrorMessages);

            // A data parameter missing from the incoming state is treated as unchanged.
            if (null == srcField) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("checkRequestRequiresDataRefreshForParam: Parameter is not in source list");
                }
            } else {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("checkRequestRequiresDataRefreshForParam: Found parameter in source list, so comparing values");
                    LOGGER.info("New Values: " +
                                getDebugString(srcField.getCurrentValues()));
                    LOGGER.info("Existing Values: " +
                                getDebugString(i_destField.getCurrentValues()));
                }
                final boolean bValuesDiffer =
                    ParameterFieldHelper.currentValuesAreDifferent(srcField, i_destField,
                                                                   i_localeForErrorMessages);
                if (bValuesDiffer) {
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("checkRequestRequiresDataRefreshForParam: Parameter values are different, so throwing");
                    }
                    // The user-facing message is the generic internal-error text. Callers tell
                    // this case apart by the exception type and the root-cause id RCIPROCCRJ0067.
                    throw new RequestRequiresDataRefreshException(PSSException.ErrorCode.FAILURE,
                                                                  ProcCRResourceBundle.getString("InternalError",
                                                                                                 i_localeForErrorMessages),
                                                                  "RCIPROCCRJ0067",
                                                                  "Request requires data refresh");
                } else {
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("checkRequestRequiresDataRefreshForParam: Parameter values are the same");
                    }
                }
            }
        }
    }

    /**
     * Utility method for obtaining matching IParameterField from a Fields
     * object corresponding to a paramField and a reportName.
     */
    private static IParameterField getMatchingParameterField(final Fields<IParameterField> i_srcFields,
                                                             final String i_sDestParamFormulaForm,
                                                             final String i_sDestReportName,
                                                             final Locale i_localeForErrorMessages)
        throws PSSException {
        IParameterField retField = null;
        // Check source fields for this.
        final Iterator<IParameterField> srcIter = i_srcFields.iterator();
        // The first match wins, so any later duplicate with the same formula form and report name
        // is ignored.
        while (null == retField && srcIter.hasNext()) {
            final IParameterField srcField = srcIter.next();
            final String sSrcName = srcField.getFormulaForm();
            final String sSrcReport = srcField.getReportName();
            // A null report name matches only another null report name. A main-report parameter
            // and a subreport parameter with the same formula form are therefore kept apart.
            final boolean bIsSameReport =
                (null == sSrcReport && null == i_sDestReportName) ||
                (null != sSrcReport &&
                 sSrcReport.equals(i_sDestReportName));
            // The source formula form is dereferenced, so every source field must have a non-null
            // formula form.
            if (sSrcName.equals(i_sDestParamFormulaForm) && bIsSameReport) {
                retField = srcField;
            }
        }

        return retField;
    }

    /**
     * Utility method for making a subreport request object
     * 
     * @param i_eromRequestType
     *            ID of request to be converted into a subreport request. This
     *            must be any ID that the subreport can handle; other IDs will
     *            cause problems.
     * @param i_eromRequestObject
     *            Request object to be converted.
     * @param i_sSubreportName
     *            Subreport name.
     * @return GenericRequest object with the given ID. The object will
     *         contain a PropertyBag object with the subreport name and the
     *         request object.
     */
    private static GenericRequest makeSubreportRequest(final int i_eromRequestType,
                                                       final Object i_eromRequestObject,
                                                       final String i_sSubreportName,
                                                       final Locale i_localeForErrorMessages)
        throws PSSException {
        GenericRequest retGenericRequest = null;

        // An empty or null subreport name is a programming error. It is logged as an assertion and
        // rejected before any request is built.
        if (null == i_sSubreportName || 0 == i_sSubreportName.length()) {
            final String sMessage = "i_sSubreportName is null or empty";
            LOGGER.assertLog(false, sMessage);
            throw new IllegalArgumentException("i_sSubreportName is null or empty");
        }

        // Now create the property bag to pass.
        final PropertyBag propertyBag = new PropertyBag();
        // The subreport name and the inner request travel together in one PropertyBag under
        // "sdr_name" and "sdr_object". The outer GenericRequest carries the same ID as the inner
        // request.
        propertyBag.putStringValue("sdr_name", i_sSubreportName);
        propertyBag.put("sdr_object", i_eromRequestObject);

        retGenericRequest =
            makeGenericRequest(i_eromRequestType, propertyBag,
                               i_localeForErrorMessages);
        return retGenericRequest;
    }

    /**
     * Utility method for making a GenericRequest object with the given ID and
     * property bag.
     */
    private static GenericRequest makeGenericRequest(final int i_eromRequestType,
                                                     final PropertyBag i_propertyBag,
                                                     final Locale i_localeForErrorMessages)
        throws PSSException {
        final GenericRequest retGenericRequest = new GenericRequest();
        retGenericRequest.setID(i_eromRequestType);
        retGenericRequest.setObject(i_propertyBag);

        return retGenericRequest;
    }

    /**
     * Utility method to perform an EROM request whose result is passed to a
     * result receiver, either synchronously or asynchronously. For a split
     * export request whose export file already exists, the request is not
     * sent and the file content is returned instead.
     * 
     * @param i_eromRequestType
     *            Request ID
     * @param i_eromRequestObject
     *            Request object for performing execution
     * @param i_exportFiles
     *            Export file manager
     * @param i_serverReqTraceId
     *            Trace ID of the job to execute the request
     * @param i_localeForErrorMessages
     *            Error message locale
     * @param io_jrcAdapter
     *            Adapter for executing request
     * @param io_resultReceiver
     *            Object to receive and process the results of the request
     */
    private static void doEROMRequest(final int i_eromRequestType,
                                      final Object i_eromRequestObject,
                                      final ExportFileManager i_exportFiles,
                                      final String i_serverReqTraceId,
                                      final Locale i_localeForErrorMessages,
                                      final JRCCommunicationAdapter io_jrcAdapter,
                                      final IProcResultReceiver io_resultReceiver)
        throws PSSException {
        boolean sendEROMRequest = true;

        // Only request ID 134 goes through the export-file handling. Every other ID is sent
        // unchanged.
        final boolean exportRequest =
            (i_eromRequestType == RequestInterpretationHelper.CMD_EXPORT);

        // For an export request, set up any temporary export file and
        // determine whether the request needs to be sent at all.
        if (exportRequest) {
            sendEROMRequest = setExportRequest(i_eromRequestObject, i_exportFiles);
        }

        // Send the request, either synchronously or asynchronously
        // depending on the result receiver.
        if (sendEROMRequest) {
            // Execute the request synchronously when the receiver
            // wants it; otherwise make an asynchronous call, which
            // will process the result when it is available.
            if (io_resultReceiver.isForSynchronousExecution()) {
                // On the synchronous path, an engine failure still comes back as a result object
                // and not as an exception. The receiver gets it even when it holds an error.
                final Object resultObject =
                    doEROMRequest(i_eromRequestType, i_eromRequestObject,
                                  i_serverReqTraceId, i_localeForErrorMessages,
                                  io_jrcAdapter);
                if (exportRequest) {
                    // For exports, the bytes are handled by the export file manager before the
                    // receiver sees the result.
                    ExportFileManager.exportByte(resultObject, i_eromRequestObject,
                                                 i_exportFiles, i_localeForErrorMessages);
                }
                io_resultReceiver.setResult(resultObject);
            } else {
                AsynchronousRequestHelper.executeAsynchronously(i_eromRequestType, i_eromRequestObject,
                                                                i_exportFiles,
                                                                i_serverReqTraceId,
                                                                i_localeForErrorMessages,
                                                                io_jrcAdapter, io_resultReceiver);
            }
        } else {
            // The export file already exists, so return its content
            // with an empty ResultInfo instead of sending the request.
            final ResultInfo ri = new ResultInfo();
            final PropertyBag pb = new PropertyBag();
            pb.put("ResultInfo", ri);
            ExportFileManager.exportByte(pb, i_eromRequestObject, i_exportFiles, i_localeForErrorMessages);
            io_resultReceiver.setResult(pb);
        }
    }

    /**
     * Utility method to perform a synchronous EROM request.
     * 
     * @param i_eromRequestType
     *            Request ID
     * @param i_eromRequestObject
     *            Request object
     * @param i_serverReqTraceId
     *            Trace ID of the job to execute the request
     * @param i_localeForErrorMessages
     *            Locale needed for generating any appropriate exception
     * @param io_jrcAdapter
     *            Adapter for executing request
     * @return - Object which contains the result object wrapped in ResultInfo
     */
    private static Object doEROMRequest(final int i_eromRequestType,
                                        final Object i_eromRequestObject,
                                        final String i_serverReqTraceId,
                                        final Locale i_localeForErrorMessages,
                                        final JRCCommunicationAdapter io_jrcAdapter)
        throws PSSException {
        Object retResultObject = null;
        // The adapter throws ReportSDKException - catch it and
        // create an error result instead.
        try {
            final boolean getAuditInfo = false;
            // The request object is cast to IXMLSerializable. A null request, as several callers
            // pass, goes through the cast unchanged.
            retResultObject =
                    io_jrcAdapter.requestReturningStateInfo(i_eromRequestType,
                                                            (IXMLSerializable) i_eromRequestObject,
                                                            i_serverReqTraceId,
                                                            false);
        } catch (ReportSDKException except) {
            if (LOGGER.isEnabledFor(Level.ERROR)) {
                LOGGER.error("Caught ReportSDKException while calling engine synchronously",
                             except);
            }
            // A ReportSDKException is turned into an error result instead of being thrown. Each
            // caller must pass the result to throwIfErrorResult to find the failure.
            retResultObject =
                EngineResultHelper.createResultInfoFromReportSDKException(except);
        }

        return retResultObject;
    }

    /**
     * Method to throw an exception for a result indicating an error, if the
     * result does indeed indicate an error, unless it is OK to ignore a
     * ReportSDKLogonException and the exception thrown was a
     * ReportSDKLogonException (or inherits from it).
     * 
     * @param i_rootCauseIdentifier
     *            Rootcause identifier for exception to throw, if necessary.
     * @param i_resultObject
     *            Result object - this could be a variety of types.
     * @param i_localeForErrorMessages
     *            Locale needed for generating any appropriate exception
     * @param i_ignoreLogonFailureException
     *            Whether a logon failure is to be ignored
     */
    private static void throwIfErrorResult(final String i_rootCauseIdentifier,
                                           final Object i_resultObject,
                                           final Locale i_localeForErrorMessages,
                                           final boolean i_ignoreLogonFailureException)
        throws PSSException {
        // Get the ResultInfo object from the result object. If it says
        // the operation failed, then throw an exception with the result
        // as the exception object.
        final ResultInfo resultInfo = getResultInfo(i_resultObject);
        // getResultInfo returns null for an unrecognised or null result, so
        // resultInfo.getResultCode() would throw NullPointerException here before the later null
        // check is reached.
        if (ResultCode.FAILED(resultInfo.getResultCode())) {

            // If the ResultInfo exception is a ReportSDKLogonException
            // and the caller wants the exception ignored in this case,
            // then just log this fact and return. Otherwise the
            // error is reported.
            final boolean ignoreLogonFailure =
                    ((i_ignoreLogonFailureException) &&
                    (resultInfo != null) &&
                    (resultInfo.getErrorException() instanceof ReportSDKLogonException));
            if (!ignoreLogonFailure) {
                final String sMessage = "JRCAdapter returned error result";
                if (LOGGER.isEnabledFor(Level.ERROR)) {
                    LOGGER.error(sMessage);
                }
                // The exception carries the whole raw result object, not just its ResultInfo, so
                // the caller can inspect the engine's full reply.
                throw new CRResultObjectException(i_resultObject,
                                                  PSSException.ErrorCode.FAILURE,
                                                  ProcCRResourceBundle.getString("InternalError",
                                                                                 i_localeForErrorMessages),
                                                  i_rootCauseIdentifier,
                                                  sMessage);
            } else if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Caught ReportSDKLogonException but ignoring it: " +
                             resultInfo.getErrorException().toString());
            }
        }

    }

    /**
     * Utility method to extract a "saved data" result from a result object.
     */
    private static boolean getHasSavedDataResult(final Object i_resultObject,
                                                 final Locale i_localeForErrorMessages)
        throws PSSException {
        final ResultInfo resultInfo = getResultInfo(i_resultObject);
        final PropertyBag propertyBag =
            (PropertyBag) resultInfo.getResultObj();
        final String sKey = "HasSaveData";
        // A missing "HasSaveData" key is treated as an internal error and not as "no saved data".
        if (propertyBag.containsKey(sKey)) {
            final boolean bRetHasSavedData = propertyBag.getBooleanValue(sKey);
            return bRetHasSavedData;
        } else {
            final String sMessage =
                "Cannot find saved data property in property bag";
            if (LOGGER.isEnabledFor(Level.ERROR)) {
                LOGGER.error(sMessage);
            }
            throw new PSSException(PSSException.ErrorCode.FAILURE,
                                   ProcCRResourceBundle.getString("InternalError",
                                                                  i_localeForErrorMessages),
                                   "RCIPROCCRJ0011", sMessage);
        }
    }

    /**
     * Method for obtaining a debug string for a general object: the object
     * serialized as XML, or "<TRACE_ERROR>" if serialization fails.
     */
    private static String getDebugString(final Object i_eromObject) {
        // This placeholder is returned if XML serialisation fails for any reason, including a
        // ClassCastException for objects that are not IXMLSerializable. Trace logging therefore
        // never stops a request.
        String sRetRequest = "<TRACE_ERROR>";

        final XMLObjectSerializer serializer = new XMLObjectSerializer();
        final ByteArrayOutputStream byteArrOut = new ByteArrayOutputStream();
        // Throwable is caught so that building a log message can never interrupt processing.
        try {
            serializer.save((IXMLSerializable) i_eromObject, byteArrOut);
            byteArrOut.flush();
            final byte[] arrBytes = byteArrOut.toByteArray();
            // The serializer output is decoded as UTF-8.
            sRetRequest = new String(arrBytes, "UTF-8");
        } catch (Throwable except) {
            if (LOGGER.isEnabledFor(Level.ERROR)) {
                LOGGER.error("Caught exception while generating trace output",
                             except);
            }
        }
        return sRetRequest;
    }

    /**
     * Utility method to return the inner ResultInfo object for an intermediate
     * result object. If it cannot be found, then return null.
     */
    private static ResultInfo getResultInfo(final Object i_resultObject) {
        // For null result object, return null.
        if (null == i_resultObject) {
            return null;
        }
        // If result object is a ResultInfo object, return it.
        else if (i_resultObject instanceof ResultInfo) {
            return (ResultInfo) i_resultObject;
        }
        // If it is a PropertyBag object containing a ResultInfo object,
        // then return that result object. If there is no such object,
        // then fall through the failure case.
        else if (i_resultObject instanceof PropertyBag &&
                 ((PropertyBag) i_resultObject).containsKey("ResultInfo")) {
            return (ResultInfo) ((PropertyBag) i_resultObject).get("ResultInfo");
        }

        // Failure - return null.
        return null;
    }

    /**
     * This method prepares an export request and determines whether it needs
     * to be sent to the engine.
     * 
     * @param i_eromRequestObject
     *            Request object for performing execution
     * @param exportFiles
     *            Export file manager
     * @return boolean if true, then the request is to be sent
     */
    private static boolean setExportRequest(final Object i_eromRequestObject,
                                            final ExportFileManager exportFiles) {
        // The request object is cast to FetchReportViewingRequest without a check. Any other type
        // passed with request ID 134 fails here with ClassCastException.
        boolean sendEROMRequest = true;
        final FetchReportViewingRequest exportRequest =
            (FetchReportViewingRequest) i_eromRequestObject;
        final PropertyBag exportOptions =
            exportRequest.getExportOptionsPropertyBag();
        boolean supportSplitting = false;
        // Check if user want to perform partial export
        if (exportOptions.containsKey("XSUPPORTSPLITTING")) {
            supportSplitting =
                exportOptions.getBooleanValue("XSUPPORTSPLITTING");
        }

        File tempFile = null;
        FileOutputStream out = null;
        // If user want to perform partial export, need to make sure
        // that exported file exists
        if (supportSplitting) {
            String exportFileName = "";
            if (exportOptions.containsKey("XSTARGETFILE")) {
                exportFileName =
                        exportOptions.getStringValue("XSTARGETFILE");
            }
            // If the export request already names a file, check whether
            // that file is still there
            if (exportFileName != null && exportFileName.length() > 0) {
                // A named target file that the manager does not know (getFile returns null) leaves
                // sendEROMRequest true. The request is then sent with no output stream set up
                // here.
                tempFile = exportFiles.getFile(exportFileName);
                // indicates a file has been created, so this might be a
                // follow up request
                if (tempFile != null) {
                    // If a known file has been deleted from disk, it is dropped from the manager
                    // and the request is sent again, so the export is regenerated rather than
                    // served from a missing file.
                    if (tempFile.exists()) {
                        // the file exists, so don't send the request
                        sendEROMRequest = false;
                    } else {
                        // the file is gone, so just remove it from the
                        // manager and send the request
                        exportFiles.remove(tempFile);
                    }
                }
            } else if (sendEROMRequest) {
                // The export request doesn't have a temp file associated
                // with it, so create a new temp file for the export
                try {
                    // With splitting on and no target file named yet, the engine output goes to a
                    // fresh temp file registered with the manager. Its short name is written back
                    // into XSTARGETFILE, so a later request naming that file is answered from disk
                    // and does not reach the engine.
                    tempFile = File.createTempFile("crx", "");
                    // set to delete on exit to make sure that temp file is
                    // deleted once the JVM is shut down
                    tempFile.deleteOnExit();
                    // init FileOutputStream for the engine to write the
                    // export to
                    out = new FileOutputStream(tempFile);
                    // start from the first byte
                    exportOptions.putIntValue("XSTARTBYTE", 0);
                    // set temp file output stream for engine to write partial
                    // export
                    exportRequest.setExportOutputStream(out);
                    // update target file to the name of the file that
                    // was just created, so follow up requests can find it.
                    exportOptions.putStringValue("XSTARGETFILE",
                                                 tempFile.getName());
                    exportFiles.add(tempFile);
                } catch (IOException e) {
                    if (LOGGER.isEnabledFor(Level.ERROR)) {
                        LOGGER.error("Could not create temp file ", e);
                    }
                    // Since cannot create temp file so send the request
                    // as a normal export request
                    exportOptions.putBooleanValue("XSUPPORTSPLITTING", false);
                    // If creating the file or opening the stream failed, XSUPPORTSPLITTING has
                    // already been set to false, so the request goes to the engine as a plain
                    // export. A file that was created is deleted here so it does not linger until
                    // JVM exit.
                    if (tempFile != null) {
                        tempFile.delete();
                    }
                }
            }
        }
        return sendEROMRequest;
    }

    // =========================== Constants ===========================

    /** Logger class for this class */
    private static final Logger LOGGER =
        Logger.getLogger(CRJobImpl.class.getName());

    // =================== Member variables ===================

    /** Adapter that executes the EROM requests for this job. */
    private JRCCommunicationAdapter m_jrcAdapter = null;

    /** The current ReportStateInfo */
    private IReportStateInfo m_currentReportStateInfo = null;

    /** The default ReportStateInfo */
    private IReportStateInfo m_defaultReportStateInfo = null;

    /** Whether this report has saved data */
    private boolean m_bHasSavedData = false;

    /** Last refresh time for this job */
    private Date m_lastRefreshTime = null;

    /** Manager of the temporary export files */
    private ExportFileManager m_exportFiles = null;
}
