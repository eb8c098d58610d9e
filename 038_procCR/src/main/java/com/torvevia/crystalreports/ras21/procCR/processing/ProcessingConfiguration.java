package com.torvevia.crystalreports.ras21.procCR.processing;

import com.torvevia.crystalreports.ras21.procCR.common.FileReadingHelper;
import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.crystalreports.ras21.procCR.config.ConfigurationHelper;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.BooleanHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IProcessingSubsystemHost;
import com.torvevia.sdk.plugin.desktop.crconfig.ICRConfigBase;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.CrystalEnterprise;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.framework.ISessionMgr;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;

import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Resolves the JRC engine configuration and SSO driver names for one processing subsystem host.
 * The host's properties come first, and the CMS is consulted only when the host has a server logon
 * token.
 */
public class ProcessingConfiguration {
    /**
     * Constructor.
     *
     * @param i_processingSubsystemHost   the hosting interface of the PSS
     */
    public ProcessingConfiguration(IProcessingSubsystemHost i_processingSubsystemHost) {
        m_processingSubsystemHost = i_processingSubsystemHost;
    }

    /**
     * Gets the JRC configuration message for this ProcCR instance.  The configuration is 
     * obtained from the following locations in the order that they appear:
     * 1. If a configuration message is provided, it is used.
     * 2. If a configuration file name is provided, it is read.
     * 3. If a server token is defined, it is used to get CR configuration info.
     *
     * @param i_locale    locale for exception localization
     * @param o_isXML     provides if the retrieved configuration is XML
     * @return         the JRC configuration, the configuration message is null if the
     *                 driver is running in standalone mode (i.e. not managed by the platform)
     * @throws PSSException    on any failure
     */
    public String getEngineConfigurationMessage(Locale i_locale, BooleanHolder o_isXML) throws PSSException {
        String sEngineConfig = null;
        // Defaults to XML. Only the CMS path switches it to false, so a message, a file or the
        // standalone null result all report XML.
        o_isXML.set(true);
        
        // If there is an message specified, use it first
        StringHolder engineConfigHolder = new StringHolder();
        boolean bHasEngineConfig = ConfigurationHelper.getStringPropertyValue(m_processingSubsystemHost, PARAM_ENGINE_CONFIG_MESSAGE, i_locale, engineConfigHolder);
        // A property that is present but has a null value counts as absent and falls through to
        // the next source. The first non-null source wins and later sources are never read.
        if (bHasEngineConfig && null != engineConfigHolder.get()) {
            sEngineConfig = engineConfigHolder.get();
            return sEngineConfig;
        }
            
        // If there is file name specified, read it
        StringHolder configFileNameHolder = new StringHolder();
        boolean bHasConfigFileName = ConfigurationHelper.getStringPropertyValue(m_processingSubsystemHost, PARAM_ENGINE_CONFIG_FILE_NAME, i_locale, configFileNameHolder);
        if (bHasConfigFileName && null != configFileNameHolder.get()) {
            String sEngineConfigFileName = configFileNameHolder.get();
            // Read it from disk
            sEngineConfig = FileReadingHelper.readUTF8TextFile(sEngineConfigFileName, i_locale);
            return sEngineConfig;
        }

        // If all else fails, try to get the configuration from CMS
        try {
            String crConfiguration = getCRConfiguration(i_locale);
            // A null here means no server token was found, so sEngineConfig is still null and the
            // caller receives null.
            if(crConfiguration == null) {
                // This is okay.  This must just be a standalone deployment.
                return sEngineConfig;
            }
            
            // Configuration stored in the CRConfig object is returned as properties text, not XML.
            o_isXML.set(false);
            return crConfiguration;
        } catch (SDKException se) {
            String sMessage = new StringBuilder("Caught SDKException getting CR Configuration: ").append(se.getMessage()).toString();
            if (LOGGER.isEnabledFor(Level.ERROR)) {
                LOGGER.error(sMessage);
            }
            // Same message code as the IInfoStore failure, so both logon and query SDK failures
            // surface identically to callers.
            throw new PSSException(PSSException.ErrorCode.INTERNAL, ProcCRResourceBundle.getString("InternalError", i_locale), "RCIPROCCRJ0003", sMessage, se);         
        }
    }

    /**    
     * Get the CMS IInfoStore for the system, logging on with the server logon token.
     *
     * @param i_locale   locale for exception localization
     *
     * @return          IInfoStore, can be null if the driver is running in standalone mode (i.e. not managed by the platform)
     *
     * @throws PSSException if there is a failure getting the IInfoStore.
     */
    private IInfoStore getInfoStore(Locale i_locale) throws PSSException {
        
        StringHolder serverTokenHolder = new StringHolder();
        boolean bHasServerToken = ConfigurationHelper.getStringPropertyValue(m_processingSubsystemHost, PARAM_SERVER_LOGON_TOKEN, i_locale, serverTokenHolder);
        // A missing token, or one with a null value, means a standalone deployment. This is not an
        // error: it falls through to the info log and returns null.
        if(bHasServerToken && null != serverTokenHolder.get()) {
            try {
                String nameserverName = m_processingSubsystemHost.getNameserverName(i_locale);
                // The logon token is the nameserver name, then "@", then the host-supplied token.
                // For example, nameserver "cms1" and token "T" give "cms1@T".
                String sServerToken = new StringBuilder().append(nameserverName).append("@").append(serverTokenHolder.get()).toString();
                ISessionMgr sessionMgr = CrystalEnterprise.getSessionMgr();
                // Logs on with the token, opening a new enterprise session; getCRConfig keeps the
                // config it finds, so later calls on this instance do not get here.
                IEnterpriseSession session = sessionMgr.logonWithToken(sServerToken);
                IInfoStore infoStore = (IInfoStore)session.getService("InfoStore");
                return infoStore;
            } catch(SDKException se) {
                String sMessage = new StringBuilder().append("Caught SDKException getting IInfoStore: ").append(se.getMessage()).toString();
                if (LOGGER.isEnabledFor(Level.ERROR)) {
                    LOGGER.error(sMessage);
                }
                throw new PSSException(PSSException.ErrorCode.INTERNAL, ProcCRResourceBundle.getString("InternalError", i_locale), "RCIPROCCRJ0003", sMessage, se);
            }
        }
        if(LOGGER.isInfoEnabled()) {
            LOGGER.info("No server token available.  Assuming unmanaged deployment");
        }
        return null;
    }
    
    /** 
     * Get the CRConfig info object.
     * 
     * @param i_locale   locale for exception localization
     * @return the query result
     *
     * @throws SDKException if there is a failure querying the CMS
     * @throws PSSException if there is a failure getting the IInfoStore or
     *                      if there not one instance of the object.
     */
    private ICRConfigBase getCRConfig(Locale i_locale) throws SDKException, PSSException {
        if(null != m_crConfig) {
            return m_crConfig;
        }
        
        // A null store means no server token, so this propagates standalone mode rather than
        // failing.
        IInfoStore infoStore = getInfoStore(i_locale);
        if(null == infoStore) {
            // this is okay as this can be standalone deployment
            return null;
        }
        
        StringBuilder query = new StringBuilder();        
        // Only CRConfig application objects under parent id 99 are selected. The result must hold
        // exactly one object, checked below.
        query.append("SELECT * ").append("FROM CI_APPOBJECTS ").append("WHERE SI_KIND LIKE 'CRConfig' AND SI_PARENTID = ").append(99);
        if(LOGGER.isInfoEnabled()) {
            LOGGER.info("CR Configuration Query: " + query.toString());
        }
        IInfoObjects objs = infoStore.query(query.toString());
        // Zero matches and multiple matches are treated alike as an internal error
        // (RCIPROCCRJ0004), so an ambiguous configuration is never picked arbitrarily.
        if(null == objs || 1 != objs.size()) {
            String sMessage = "Retrieved 0 or more than 1 info object for CR configuration";
            if (LOGGER.isEnabledFor(Level.ERROR)) {
                LOGGER.error(sMessage);
            }
            throw new PSSException(PSSException.ErrorCode.INTERNAL, ProcCRResourceBundle.getString("InternalError", i_locale), "RCIPROCCRJ0004", sMessage);        
        }
        
        IInfoObject obj = objs.get(0);
        // The single match must implement ICRConfigBase. Any other type raises RCIPROCCRJ0005
        // instead of failing with a ClassCastException later.
        if(obj instanceof ICRConfigBase) {
            m_crConfig = (ICRConfigBase)obj;
            return m_crConfig;
        }
        
        String sMessage = "Object retrieved does not implement CRConfig interface";
        if (LOGGER.isEnabledFor(Level.ERROR)) {
            LOGGER.error(sMessage);
        }
        throw new PSSException(PSSException.ErrorCode.INTERNAL, ProcCRResourceBundle.getString("InternalError", i_locale), "RCIPROCCRJ0005", sMessage);        
    }
    
    /**
     * Gets the platform managed CR Configuration as stored in the CRConfig
     * info object.
     *
     * @param i_locale   locale for exception localization
     * 
     * @return the CR Configuration Properties - can be null if deployment is not managed by the platform
     *
     * @throws SDKException if there is a failure querying the CMS
     */
    private String getCRConfiguration(Locale i_locale) throws SDKException, PSSException {
        ICRConfigBase crConfig = getCRConfig(i_locale);
        if(null == crConfig) {
            return null;
        }
        // May be null if the object holds no JRC configuration. The caller then treats it as a
        // standalone deployment.
        String configProperties = crConfig.getJRCConfiguration();

        // Return
        if(LOGGER.isInfoEnabled()) {
            // The full configuration text is written to the log at info level.
            LOGGER.info("CR Configuration Read: " + configProperties);
        }
        return configProperties;
    }
    
    /**
     * Gets the SSO Drivers associated with the session to the platform.
     * 
     * @param i_locale   locale for exception localization
     * @return SSO Driver names, empty collection if 
     *         this driver is not managed by the platform
     * @throws PSSException on any failure
     */
    public Collection<String> getSSODrivers(Locale i_locale) throws PSSException {
        try {
            ICRConfigBase crConfig = getCRConfig(i_locale);
            if (null == crConfig) {
                // Standalone deployments get an empty immutable set rather than null, so callers
                // can iterate without a null check.
                return Collections.emptySet();
            }
    
            Set<String> drivers = crConfig.getSSODrivers();
            // Callers get a read-only view. Attempts to modify it throw
            // UnsupportedOperationException, while it still reflects the set held by the config
            // object.
            return Collections.<String> unmodifiableSet(drivers);
        }
        catch (SDKException e) {
            // SDK failures here carry their own message code, RCIPROCCRJ0008, distinct from those
            // used when reading the engine configuration.
            String sMessage = new StringBuilder().append("Caught SDKException getting SSO drivers: ").append(e.getMessage()).toString();
            if (LOGGER.isEnabledFor(Level.ERROR)) {
                LOGGER.error(sMessage);
            }
            throw new PSSException(PSSException.ErrorCode.INTERNAL, ProcCRResourceBundle.getString("InternalError", i_locale), "RCIPROCCRJ0008", sMessage, e);        
        }
    }

    private static final Logger LOGGER = Logger.getLogger(ProcessingConfiguration.class);
    
    private final IProcessingSubsystemHost m_processingSubsystemHost;
    
    /** Platform configuration properties for this driver */
    private ICRConfigBase m_crConfig = null;
    
    /** Parameter with the full JRC platform configuration */
    private static final String PARAM_ENGINE_CONFIG_MESSAGE = "crConfig";
    
    /** Parameter with the full JRC platform configuration filename */
    private static final String PARAM_ENGINE_CONFIG_FILE_NAME = "crConfigFile";
    
    /** 
     * Platform Integration - a server process token
     * is provided to allow the logon to the platform.
     */
    private static final String PARAM_SERVER_LOGON_TOKEN = "ServerLogonToken";
    
}
