/*
 * Implements the host's processing-subsystem interface for report documents, turning host
 * callbacks into report processors and a result cache. initialize must come first: it stores the
 * host and server locale and, only when the host uses processing, builds the engine, save point
 * manager, clone group map, file cache reference and SSO driver list. newDocumentProcessor then
 * reads the host's engine name and builds one of two processor classes that share those objects.
 * newProcessingResultCache builds a cache that shares the same SSO driver set and security
 * manager, and shutdown closes the engine. Several callbacks do nothing or hand back fixed
 * answers.
 */
package com.torvevia.crystalreports.ras21.procCR;

import com.torvevia.crystalreports.ras21.procCR.common.CRProcessingEngineType;
import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.crystalreports.ras21.procCR.config.ConfigurationHelper;
import com.torvevia.crystalreports.ras21.procCR.interfaces.ICRSecurityManager;
import com.torvevia.crystalreports.ras21.procCR.processing.DocumentCloneGroupMap;
import com.torvevia.crystalreports.ras21.procCR.processing.ProcCrDslSessionFactory;
import com.torvevia.crystalreports.ras21.procCR.processing.ProcessingConfiguration;
import com.torvevia.crystalreports.ras21.procCR.processing.SavePointManager;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.CREngineConfiguration;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.CREngineFactory;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.ICREngine;
import com.torvevia.crystalreports.ras21.procCR.security.CRSecurityManager;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.IDocumentProcessor;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.IGenericCacheKeyProvider;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.IProcessingResultCache;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.IProcessingSubsystem;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.BooleanHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.ByteArrayHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.ConfigValueSource;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.IntHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IAuditEvents;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IConfigPropertyInfos;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IConfigValidationNode;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentFileCache;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentIdentifier;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentProcessorProperties;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInfoObjectPropertyBag;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureRequest;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInterpretedProcessingRequest;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IProcessingSubsystemHost;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IProvidedImplFactory;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.ISecuritySnapshotManager;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IUserSpecificInformation;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class represents a subsystem to generate processing results for requests
 * involving Crystal Reports documents.
 */
class CrystalReportSubsystem implements IProcessingSubsystem
{
    private static final Logger LOGGER = Logger
            .getLogger("com.torvevia.crystalreports.ras21.procCR.CrystalReportSubsystem");

    private final Object m_sync = new Object();

    /**
     * Host and locale are set once by initialize; every later host call passes m_serverLocale, so
     * any method run before initialize fails on these nulls.
     */
    private IProcessingSubsystemHost m_pssHost = null;
    private Locale m_serverLocale = null;
    /**
     * Decides whether initialize builds the engine objects and whether shutdown releases them;
     * when false, those fields stay null and are handed to processors as null.
     */
    private boolean m_usesProcessing = false;

    /**
     * Obtained from the host in initializeProcessing and passed unchanged to every processor and
     * to the save point manager.
     */
    private IDocumentFileCache m_documentFileCache = null;

    // Crystal Reports engine
    private ICREngine m_crEngine = null;

    // Crystal Reports save point manager
    private SavePointManager m_savePointManager = null;

    // Crystal Reports document clone group manager
    private DocumentCloneGroupMap m_documentCloneGroupMap = null;

    // Payload Cache
    private CrystalReportCache m_crCache = null;

    // Security Manager
    private ICRSecurityManager m_crSecurityManager = null;

    /**
     * One set for the object's whole life, handed by reference to every ProcessorInfo built here,
     * so refilling it in initializeProcessing reaches processors and the cache that already hold
     * it.
     */
    private final Collection<String> m_ssoDrivers = new HashSet<>();

    /**
     * Configuration key read through ConfigurationHelper in newDocumentProcessor to get the token
     * each processor receives.
     */
    private static final String SERVERLOGONTOKENKEY = "ServerLogonToken";

    /**
     * Creates a new CrystalReportSubsystem
     */
    public CrystalReportSubsystem()
    {
    }

    /**
     * Picks the text from the two flags alone: both true gives the full server name, caching alone
     * the cache name, and any other case, including both false, the processing name. The locale is
     * not used.
     */
    public String getLibTypeDescription(boolean i_bIsProcessingLib, boolean i_bIsCachingLib, Locale i_localeForErrorMessages)
            throws PSSException
    {
        if (i_bIsProcessingLib && i_bIsCachingLib)
            return "Crystal Reports Server";
        else if (i_bIsCachingLib)
            return "Crystal Reports Cache Server";
        else
            return "Crystal Reports Proc Server";
    }

    public void getDocumentProcessorProperties(Locale i_localeForErrorMessages,
            IDocumentProcessorProperties o_documentProcessorProps) throws PSSException
    {
        // Fixed capabilities the host reads; the numeric limits below are passed as they stand and
        // their meaning is defined by the host.
        o_documentProcessorProps.setDocumentType("CrystalEnterprise.Report");

        o_documentProcessorProps
                .setMaxDocumentProcessorsPerOSProcess((short) 40);
        o_documentProcessorProps.setMaxConcurrentRequestsPerDocumentProcessor((short) 0);

        // Each stage gets its own change frequency: the open stage sometimes changes, the data
        // stage always and the analysis stage never.
        o_documentProcessorProps.setOpenDocumentStageInputChangeFrequency(IDocumentProcessorProperties.InputChangeFrequency.INPUT_SOMETIMES_CHANGES);
        o_documentProcessorProps.setDataStageInputChangeFrequency(IDocumentProcessorProperties.InputChangeFrequency.INPUT_ALWAYS_CHANGES);

        o_documentProcessorProps.setAnalysisStageInputChangeFrequency(IDocumentProcessorProperties.InputChangeFrequency.INPUT_NEVER_CHANGES);

        o_documentProcessorProps.setDocumentChangesOnlyWithInfoObject(true);
        o_documentProcessorProps.setDocumentProcessorsCanShareData(true);
        // Matches processRequestStatic, which always returns false.
        o_documentProcessorProps.setCanProcessRequestsStatically(false);

        // Clears the collection the host supplied, so no user rights are listed.
        o_documentProcessorProps.getCheckedUserRights().clear();
        // Both arrays have two entries in the same order; the engine name the host later reports
        // is parsed in newDocumentProcessor.
        o_documentProcessorProps
                .setSupportedProcessingEngines(new String[] { "JRC-VIEW", "JRC-MOD" });
        o_documentProcessorProps
                .setDefaultProcessingEngineRatio(new int[] { 4, 1 });
    }

    public void getAuditingInfo(Locale i_localeForErrorMessages, BooleanHolder o_bRequiresAuditing,
            IntHolder o_eDefaultFailureAuditEventTypeId) throws PSSException
    {
        // Auditing is switched off and the default failure event type is a fixed id.
        o_bRequiresAuditing.set(false);
        o_eDefaultFailureAuditEventTypeId.set(1002);
    }

    public void getInfoStoreQueryStrings(Locale i_localeForErrorMessages, StringHolder o_sGenericQuery)
            throws PSSException
    {
        // Builds one comma-separated list of property names, each looked up through
        // PropertyIDs.idToName; properties nested under the processing-info property are written
        // as parent name, a dot, then child name, giving entries such as
        // "<processinfo>.<prompts>".
        StringBuffer genericQueryBuf = new StringBuffer();

        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_NAME));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_OBTYPE));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_PROGID));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_TARGETID));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_FILES));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_PROCESSINFO) + "."
                + PropertyIDs.idToName(PropertyIDs.SI_LOGON_INFO));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_PROCESSINFO) + "."
                + PropertyIDs.idToName(PropertyIDs.SI_PROMPTS));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_PROCESSINFO) + "."
                + PropertyIDs.idToName(PropertyIDs.SI_ROW_LEVEL_SECURITY));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_PROCESSINFO) + "."
                + PropertyIDs.idToName(PropertyIDs.SI_RECORD_FORMULA));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_PROCESSINFO) + "."
                + PropertyIDs.idToName(PropertyIDs.SI_GROUP_FORMULA));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_PROCESSINFO) + "."
                + PropertyIDs.idToName(PropertyIDs.SI_DBNEEDLOGON));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_PROCESSINFO) + "."
                + PropertyIDs.idToName(PropertyIDs.SI_PROCESSING_EXTENSIONS));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_PROCESSINFO) + "."
                + PropertyIDs.idToName(PropertyIDs.SI_PRINTER_INFO));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_PROCESSINFO) + "."
                + PropertyIDs.idToName(PropertyIDs.SI_HYPERLINK_INFO));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_PROCESSINFO) + "."
                + PropertyIDs.idToName(PropertyIDs.SI_SHARE_SETTINGS));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_PROCESSINFO) + "."
                + PropertyIDs.idToName(PropertyIDs.SI_RFSH_HITS_DB));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_PROCESSINFO) + "."
                + PropertyIDs.idToName(PropertyIDs.SI_SHARING));

        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_PROCESSINFO) + "."
                + PropertyIDs.idToName(PropertyIDs.SI_SHARE_INTERVAL));

        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_INSTANCE));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_MACHINE));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_MACHINECHOICE));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_PARENTID));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_ID));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_UPDATE_TS));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_HASSAVEDDATA));
        genericQueryBuf.append(", ");
        genericQueryBuf.append(PropertyIDs.idToName(PropertyIDs.SI_COMPONENT));

        // The info-level guard means the message string is only concatenated when info logging is
        // on.
        String sGenericQuery = genericQueryBuf.toString();
        if (LOGGER.isInfoEnabled())
            LOGGER.info("Generic query string is '" + sGenericQuery + "'");
        o_sGenericQuery.set(sGenericQuery);
    }

    /**
     * Adds nothing to the property infos, so no configuration properties are declared.
     */
    public void getConfigPropertyInfos(boolean i_bGetCachingProperties, boolean i_bGetProcessingProperties,
            Locale i_localeForErrorMessages, IConfigPropertyInfos o_configPropertyInfos) throws PSSException
    {
    }

    /**
     * Neither changes the node nor throws, so every property value passes.
     */
    public void validateConfigProperty(String i_sPropertyKey, ConfigValueSource i_eValueSource,
            Locale i_localeForErrorMessages, IConfigValidationNode io_configValidationNode) throws PSSException
    {
    }

    public void initialize(IProcessingSubsystemHost i_pssHost, Locale i_serverLocale) throws PSSException
    {
        // Bad arguments raise the unchecked IllegalArgumentException rather than PSSException.
        if (null == i_pssHost)
            throw new IllegalArgumentException();
        if (null == i_serverLocale)
            throw new IllegalArgumentException();

        m_pssHost = i_pssHost;
        m_serverLocale = i_serverLocale;

        // Asked once; the answer is kept for the object's lifetime and also governs shutdown.
        m_usesProcessing = m_pssHost.usesProcessing(m_serverLocale);

        if (m_usesProcessing)
        {
            // Passes true so the engine factory is asked for a warmed engine.
            initializeProcessing(true);
        }

        // Created whether or not processing is used, because the cache also takes this manager; if
        // initializeProcessing throws, this line is not reached and the field stays null.
        m_crSecurityManager = new CRSecurityManager(m_pssHost);
    }

    public void configurationHasChanged() throws PSSException
    {

    }

    /**
     * Collects host services on each call, parses the host's engine name into a type, then builds
     * the matching processor and calls its initialize before returning it. Example: a name parsed
     * as JRC_VIEW yields a CrystalReportProcessor that also receives the security snapshot
     * manager, save point manager and clone group map, which the JRC_MOD processor does not get.
     */
    public IDocumentProcessor newDocumentProcessor(String i_dataSetId) throws PSSException
    {
        IDocumentProcessor retDocProc = null;
        final IProvidedImplFactory providedImplFactory = m_pssHost.getProvidedImplFactory(m_serverLocale);
        final ISecuritySnapshotManager securitySnapshotManager = m_pssHost.getSecuritySnapshotManager(m_serverLocale);
        final String procEngineName = m_pssHost.getProcessingEngineName(m_serverLocale);
        final String tempFolder = m_pssHost.getTemporaryDirectory(m_serverLocale);
        final CRProcessingEngineType procEngineType = CRProcessingEngineType.fromString(procEngineName, m_serverLocale);

        final StringHolder serverLogonTokenHolder = new StringHolder();
        // When the token can't be read, log4j's assertLog records the failed assertion and the
        // processor is still built, with a null token.
        if (!ConfigurationHelper.getStringPropertyValue(m_pssHost, SERVERLOGONTOKENKEY, m_serverLocale,
                serverLogonTokenHolder))
        {
            LOGGER.assertLog(false, "Unable to obtain server logon token");
            serverLogonTokenHolder.set(null);
        }
        // Every processor gets a fresh ProcessorInfo, but all share the same SSO driver set.
        final ProcessorInfo processorInfo = new ProcessorInfo(tempFolder, serverLogonTokenHolder.get(), m_ssoDrivers);

        if (procEngineType == CRProcessingEngineType.JRC_VIEW)
        {
            CrystalReportProcessor proc = new CrystalReportProcessor(m_serverLocale, i_dataSetId,
                    providedImplFactory, securitySnapshotManager, processorInfo, m_crSecurityManager, m_documentFileCache,
                    m_crEngine, m_savePointManager, m_documentCloneGroupMap);
            proc.initialize();
            retDocProc = proc;
        }
        else if (procEngineType == CRProcessingEngineType.JRC_MOD)
        {
            StatefulCrystalReportProcessor proc = new StatefulCrystalReportProcessor(m_serverLocale, i_dataSetId,
                    providedImplFactory, processorInfo,
                    m_crSecurityManager, m_documentFileCache, m_crEngine);
            proc.initialize();
            retDocProc = proc;
        }
        else
        {
            // Any other parsed type is logged and reported as a localized internal error with its
            // own error code.
            final String errMsg = "Unknown proc engine type";
            if (LOGGER.isEnabledFor(Level.ERROR))
            {
                LOGGER.error(errMsg);
            }
            throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle.getString("InternalError", m_serverLocale),
                    "RCIPROCCRJ0018", errMsg);
        }

        return retDocProc;
    }

    /**
     * Paired with newGenericCacheKeyProvider, which throws for any call.
     */
    public boolean usesGenericCache()
    {
        // We don't want to use a generic cache
        return false;
    }

    public IGenericCacheKeyProvider newGenericCacheKeyProvider() throws PSSException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * The cache gets its own ProcessorInfo with no temp folder or token, only the shared SSO
     * drivers. On PSSException the field is set to null, so a previously built cache is no longer
     * referenced, and the exception is rethrown to the host.
     */
    public IProcessingResultCache newProcessingResultCache(String i_sCacheRootDirectory, long i_nMaxCacheSize,
            boolean i_bDeleteOnStartup, boolean i_bDeleteOnShutdown) throws PSSException
    {
        try
        {
            final ProcessorInfo cacheProcessorInfo = new ProcessorInfo(null, null, m_ssoDrivers);
            m_crCache = new CrystalReportCache(i_sCacheRootDirectory, i_nMaxCacheSize, i_bDeleteOnStartup,
                    i_bDeleteOnShutdown, cacheProcessorInfo, m_crSecurityManager);
        }
        catch (PSSException psse)
        {
            if (LOGGER.isEnabledFor(Level.ERROR))
            {
                LOGGER.error("Cannot create CrystalReportCache", psse);
            }
            m_crCache = null;

            // Re-throw the exception so it gets propagated upward
            throw psse;
        }

        return m_crCache;
    }

    /**
     * Does nothing; the engine is released in shutdown instead.
     */
    public void stop()
    {

    }

    /**
     * Only acts when processing was set up, drops the clone group map and file cache references,
     * and closes the engine. Setting the engine to null after close means a second call skips the
     * close.
     */
    public void shutdown()
    {

        if (m_usesProcessing)
        {
            m_documentCloneGroupMap = null;
            m_documentFileCache = null;
            if (null != m_crEngine)
            {
                m_crEngine.close();
                m_crEngine = null;
            }
        }
    }

    /**
     * Always false, leaving every output holder untouched.
     */
    public boolean processRequestStatic(String i_sProcessingRequestText, byte[] i_processingRequestData,
            Locale i_userProductLocale, StringHolder o_sProcessingResultText, ByteArrayHolder o_processingResultData,
            IAuditEvents o_auditEvents)
    {
        return false;
    }

    /**
     * Empty: the output holders and interpreted request are left as the host passed them.
     */
    public void interpretProcessing(IDocumentIdentifier i_documentId, String i_sSingleSignOnKey,
            String i_sProcessingRequestText, byte[] i_processingRequestData,
            IInfoObjectPropertyBag i_genericQueryResults, IUserSpecificInformation i_userSpecificInformation,
            String i_sMessageFromProcessRequest, Locale i_userProductLocale, BooleanHolder o_bNeedsMoreInfo,
            IInterpretedProcessingRequest o_interpretedProcessingRequest, StringHolder o_sMessageForProcessRequest)
            throws PSSException
    {

    }

    /**
     * Hands back the original audit events, whether or not the result came from cache.
     */
    public IAuditEvents getFinalAuditEvents(IInternalInfrastructureRequest i_internalInfraRequest,
            String i_sProcessingRequestText, byte[] i_processingRequestData, boolean i_bResultIsFromCache,
            IAuditEvents i_originalAuditEvents) throws PSSException
    {
        return i_originalAuditEvents;
    }

    /**
     * No per-request cleanup is done when a request ends.
     */
    public void requestIsFinished(String i_sUniqueClientId, boolean i_bRequestHasFailed, Locale i_locale)
            throws PSSException
    {
    }

    /**
     * Order matters here: the session factory is initialized first, the file cache and engine must
     * exist before the save point manager that takes both, and the SSO driver set is refilled last
     * from the same configuration.
     */
    private void initializeProcessing(boolean i_warmEngine) throws PSSException
    {
        ProcCrDslSessionFactory.initialize();
        final ProcessingConfiguration processingConfiguration = new ProcessingConfiguration(m_pssHost);
        m_documentFileCache = m_pssHost.getDocumentFileCache(m_serverLocale);

        // The holder starts true and is read after getEngineConfigurationMessage, so the engine
        // receives whatever format flag that call leaves in it.
        BooleanHolder isXMLConfig = new BooleanHolder(true);
        String sEngineConfig = processingConfiguration.getEngineConfigurationMessage(m_serverLocale, isXMLConfig);
        String sTempDirectory = m_pssHost.getTemporaryDirectory(m_serverLocale);

        CREngineConfiguration engineConfig = new CREngineConfiguration();
        engineConfig.setConfigMessage(sEngineConfig, isXMLConfig.get());
        engineConfig.setTemporaryDirectory(sTempDirectory);
        // The engine built here is the single instance shared by every processor and closed in
        // shutdown.
        m_crEngine = CREngineFactory.newCREngine(engineConfig, i_warmEngine, m_serverLocale);
        m_savePointManager = new SavePointManager(m_documentFileCache, m_crEngine);
        m_documentCloneGroupMap = new DocumentCloneGroupMap();

        // Clearing before adding drops drivers absent from the current configuration instead of
        // merging old and new lists.
        m_ssoDrivers.clear();
        m_ssoDrivers.addAll(processingConfiguration.getSSODrivers(m_serverLocale));
    }
}
