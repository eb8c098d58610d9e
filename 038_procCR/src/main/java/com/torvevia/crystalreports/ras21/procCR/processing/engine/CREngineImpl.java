/*
 * Builds ICREngine instances around the engine returned by Engine.getDefault(). newCREngine reads
 * a CREngineConfiguration and can push its configuration text onto that engine's
 * ConfigurationManager. It then sets four fixed properties and can warm the engine by running one
 * page request on a bundled report copied to a temporary file. It also records whether a push
 * happened. close pops that pushed configuration at most once, so each engine created with
 * configuration text should be closed to undo its push. Job creation is delegated to CRJobImpl.
 */
package com.torvevia.crystalreports.ras21.procCR.processing.engine;

import com.torvevia.crystalreports.ras21.procCR.ProcessorInfo;
import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.dranetor.proxy.remoteagent.FetchReportViewingRequest;
import com.dranetor.reports.common.engine.ConfigurationManager;
import com.dranetor.reports.common.engine.Engine;
import com.dranetor.reports.common.engine.config.CrystalConfigException;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

//
// CREngineImpl implements the ICREngine interface.
//
// This interface provides factory and other methods for manipulating Crystal Reports Jobs.
//
final class CREngineImpl
        implements ICREngine {
    /**
     * Fails with a PSSException only when pushing the configuration fails (RCIPROCCRJ0006 for XML,
     * RCIPROCCRJ0007 for properties); warming problems are logged and never stop creation.
     */
    public static ICREngine newCREngine(final CREngineConfiguration i_engineConfig, final boolean i_warmEngine,
                                        final Locale i_localeForErrorMessages)
            throws PSSException {

        final String sEngineConfig = i_engineConfig.getConfigMessage();
        final boolean bIsXMLConfig = i_engineConfig.isXMLConfig();
        final String sTempDirectory = i_engineConfig.getTemporaryDirectory();

        // Place in the configuration that needs to be set.
        final Engine realEngine = Engine.getDefault();
        final ConfigurationManager configManager = realEngine.getConfigurationManager();

        // Becomes true only after a push returns, so close pops only what this call pushed; with
        // no configuration text, nothing is pushed or popped.
        boolean bPopConfigOnClose = false;

        // If Crystal Reports Engine Configuration was sent with the initialization message..
        // set it.
        if (null != sEngineConfig) {
            final StringReader configReader = new StringReader(sEngineConfig);

            if (bIsXMLConfig) {
                // Set the config using the XML form
                try {
                    configManager.pushXmlConfiguration(configReader);
                    bPopConfigOnClose = true;
                }
                catch (final CrystalConfigException except) {
                    final String sMessage = "Could not set Crystal Report Engine Configuration";

                    if (LOGGER.isEnabledFor(Level.ERROR)) {
                        LOGGER.error("Could not set Crystal Report Engine Configuration", except);
                    }

                    // Thrown before any fixed property is set or warming runs, so no engine is
                    // returned. The exception carries the localized InternalError text plus an
                    // English detail message.
                    throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle.getString(
                            "InternalError", i_localeForErrorMessages),
                                           "RCIPROCCRJ0006",
                                           sMessage, except);
                }
            }
            else {
                // Set the config using the properties form
                try {
                    configManager.pushPropertiesConfiguration(configReader);
                    bPopConfigOnClose = true;
                }
                catch (final CrystalConfigException except) {
                    final String sMessage = "Could not set Crystal Report Engine Configuration";

                    if (LOGGER.isEnabledFor(Level.ERROR)) {
                        LOGGER.error("Could not set Crystal Report Engine Configuration", except);
                    }

                    throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle.getString(
                            "InternalError", i_localeForErrorMessages),
                                           "RCIPROCCRJ0007",
                                           sMessage, except);
                }
            }
        }

        // Applied on every call, after any push: the adapter timeout as the string "0",
        // loaded-by-server true, and loaded-by-designer and loaded-by-viewer false.
        configManager.setProperty(ConfigurationManager.CONFIG_ADAPTER_TIMEOUT.getKey(), "0");
        configManager.setProperty(ConfigurationManager.LOADED_BY_SERVER.getKey(), Boolean.TRUE);
        configManager.setProperty(ConfigurationManager.LOADED_BY_JAVA_DESIGNER.getKey(), Boolean.FALSE);
        configManager.setProperty(ConfigurationManager.LOADED_BY_JAVA_VIEWER.getKey(), Boolean.FALSE);

        // Warm the engine
        if (i_warmEngine) {
            // warmEngine catches every failure inside its try block, so a failed warming still
            // returns an engine.
            warmEngine(sTempDirectory, i_localeForErrorMessages);
        }
        else {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Skipping CR engine warming");
            }
        }

        final ICREngine retCREngine = new CREngineImpl(realEngine, bPopConfigOnClose);
        return retCREngine;
    }

    /**
     * Delegates to CRJobImpl and does not use m_realEngine, so it does not check whether close has
     * run.
     */
    public ICRJob createJob(final CRJobConfiguration i_jobConfig, final ProcessorInfo i_processorInfo,
                            final String i_serverReqTraceId, final Locale i_productLocale)
            throws PSSException {
        final ICRJob retCRJob = CRJobImpl.newCRJob(i_jobConfig, i_processorInfo, i_serverReqTraceId, i_productLocale);
        return retCRJob;
    }

    /**
     * Same delegation, but through newCRJobClone, passing the base job along.
     */
    public ICRJob createJobSharingData(final ICRJob i_baseJob, final CRJobConfiguration i_jobConfig,
                                       final ProcessorInfo i_processorInfo, final String i_serverReqTraceId,
                                       final Locale i_productLocale)
            throws PSSException {
        final ICRJob retCRJob =
                CRJobImpl.newCRJobClone(i_baseJob, i_jobConfig, i_processorInfo, i_serverReqTraceId, i_productLocale);
        return retCRJob;
    }

    /**
     * A second call finds m_realEngine null and does nothing. A CrystalConfigException from the
     * pop is swallowed, so close does not throw it.
     */
    public void close() {
        // Pop the configuration that this engine pushed at creation
        if (null != m_realEngine) {
            if (m_bPopConfigOnClose) {
                try {
                    m_realEngine.getConfigurationManager().popConfiguration();
                }
                catch (final CrystalConfigException except) {
                    // Swallow the exception
                }
            }

            m_realEngine = null;
        }
    }

    //
    // Private methods
    //
    private CREngineImpl(final Engine i_realEngine, final boolean i_bPopConfigOnClose) {
        m_realEngine = i_realEngine;
        m_bPopConfigOnClose = i_bPopConfigOnClose;
    }

    // warmEngine()
    //
    // Runs a page request on the warming report to initialize the engine.
    private static void warmEngine(final String i_sTempDirectory, final Locale i_serverLocale)
            throws PSSException {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Entered warmEngine");
        }

        // Declared outside the try so the finally can delete the copy. It stays null when the copy
        // fails, in which case getWarmingReportAsTempFile has already removed its own file.
        String sWarmingReportPath = null;

        try {
            sWarmingReportPath = getWarmingReportAsTempFile(i_sTempDirectory);

            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Warming the engine with file '" + sWarmingReportPath + "'");
            }

            final PropertyBag extraConfigProps = new PropertyBag();
            // Warming job settings: the server locale as viewing locale, the temp copy as report
            // path, an empty extra-properties bag, refresh flag false, and every other field null.
            final CRJobConfiguration jobConfig =
                    new CRJobConfiguration(i_serverLocale, null, sWarmingReportPath, null, null, false, null,
                                           extraConfigProps, null);

            final String serverRequestTraceId = "WARM";
            // This internal job uses no ProcessorInfo and the fixed trace id "WARM".
            ICRJob crJob = CRJobImpl.newCRJob(jobConfig, null, serverRequestTraceId, i_serverLocale);

            try {
                final FetchReportViewingRequest getPageRequest = new FetchReportViewingRequest();
                // Runs command 128 with an empty FetchReportViewingRequest; the return value of
                // execute is not used.
                crJob.execute(128, getPageRequest, serverRequestTraceId, i_serverLocale);
            }
            finally {
                // The job is closed even when execute throws, and this happens before the outer
                // finally deletes the report file.
                if (null != crJob) {
                    crJob.close();
                }
            }

            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Engine warming is complete");
            }
        }
        catch (final Throwable except) {
            // Swallow exceptions if we can't warm the engine
            if (LOGGER.isEnabledFor(Level.ERROR)) {
                // Every Throwable is logged and swallowed here, leaving the engine unwarmed. This
                // includes a missing resource, a null or unusable temp directory, or a job
                // failure.
                LOGGER.error("Could not warm the engine", except);
            }
        }
        finally {
            // Remove warming report if it was created.
            if (null != sWarmingReportPath) {
                final File tempFile = new File(sWarmingReportPath);
                // Runs after both success and failure; the result of delete is not checked.
                tempFile.delete();
            }
        }
    }

    // getWarmingReportAsTempFile()
    //
    // Copies the warming report resource to a temp file in the given directory and returns its path.
    private static String getWarmingReportAsTempFile(final String i_sTempDirectory)
            throws ReportSDKException {
        // The name has no leading slash, so the resource is looked up relative to this class's
        // package.
        final InputStream in = CREngineImpl.class.getResourceAsStream(WARMING_REPORT_NAME);

        if (null == in) {
            if (LOGGER.isEnabledFor(Level.ERROR)) {
                LOGGER.error("Could not find warming report");
            }

            // warmEngine catches this, so a missing warming report only disables warming.
            throw new ReportSDKException("CRSDK00001060", -2147467259,
                                         "Could not find warming report");
        }

        // A null directory makes the File constructor throw NullPointerException, which is caught
        // not here but by warmEngine's Throwable handler.
        final File tempDirFile = new File(i_sTempDirectory);
        File tempFile = null;

        try {
            // Creates a new empty file named from the prefix WarmEn and the suffix .rpt in that
            // directory. An IOException occurs if the directory does not exist or cannot be
            // written.
            tempFile = File.createTempFile("WarmEn", ".rpt", tempDirFile);
            // The path is taken before copying; an IOException here or during the copy reaches the
            // catch below, which deletes the file.
            final String sRetPath = tempFile.getCanonicalPath();

            final FileOutputStream out = new FileOutputStream(tempFile);

            try {
                int b;

                // Copies one byte at a time until read returns -1 at end of stream.
                while (-1 != (b = in.read())) {
                    out.write(b);
                }
            }
            finally {
                if (null != out) {
                    out.close();
                }
            }
            return sRetPath;
        }
        catch (final IOException except) {
            if (LOGGER.isEnabledFor(Level.ERROR)) {
                LOGGER.error("Could not create temporary engine warming file", except);
            }

            if (null != tempFile) {
                tempFile.delete();
            }

            // Wrapped as a ReportSDKException that keeps the IOException message and cause; it
            // surfaces only in warmEngine's error log.
            throw new ReportSDKException("CRSDK00001061", -2147467259, except.getMessage(), except);
        }
    }

    // Member variables.
    private Engine m_realEngine = null;
    /**
     * True when newCREngine pushed configuration successfully; tells close whether to pop it.
     */
    private final boolean m_bPopConfigOnClose;

    private static final Logger LOGGER = Logger.getLogger(CREngineImpl.class.getName());

    private static String WARMING_REPORT_NAME = "WarmingReport.rpt";

}
