package com.torvevia.crystalreports.ras21.procCR.processing;

import com.torvevia.dsl.framework.session.ManagedSession;
import com.torvevia.dsl.framework.session.SessionException;
import com.torvevia.dsl.framework.session.SessionManager;
import com.torvevia.dsl.framework.session.SessionManagerFactory;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.ISecuritySnapshotProvider;
import com.dranetor.reports.common.LogonFailureException;
import com.dranetor.reports.dsl.shared.DSLLogonParameters;
import com.dranetor.reports.dsl.shared.DSLServiceProviderFactory;
import com.dranetor.reports.dsl.shared.DSLSessionFactory;

import org.apache.log4j.Logger;

/** Session factory that registers itself with DSLServiceProviderFactory and overrides the default
  * behaviour of DSLSessionFactory when a security snapshot provider has been set: <p>
  *
  * - getSessionManager() retrieves the "cms" session manager for "ras21". <br>
  * - createCMSSession(DSLLogonParameters) deploys the security snapshot on each created session. <p>
  *
  * Without a security snapshot provider, the superclass behaviour is used unchanged. <p>
  */
public final class ProcCrDslSessionFactory extends DSLSessionFactory
{
    //----------------------------------------------------------------------
    // Begin: Initialization and cleansing.
    //----------------------------------------------------------------------
    /** Calling this method forces the class to be loaded, so that the static initialization block
      * is run. <p>
      */
    public static void initialize()
    {
    } // end of public static void initialize()

    /**
     * The logger name omits the procCR.processing package segment, so log configuration must
     * target this exact string rather than the class's own package.
     */
    private static final Logger         LOGGER            = Logger.getLogger(
        "com.torvevia.crystalreports.ras21.ProcCrDslSessionFactory");

    /**
     * Null until setSecuritySnapshotProvider is called; while null, every override below falls
     * through to the superclass.
     */
    private ISecuritySnapshotProvider m_securitySnapshotProvider = null;

    //----------------------------------------------------------------------
    // Begin: Initialization.
    //----------------------------------------------------------------------
    static {
        // Register this class as the session factory used by DSLServiceProviderFactory.
        DSLServiceProviderFactory.setSessionFactoryClass(ProcCrDslSessionFactory.class);
    } // end of static initializer
    //----------------------------------------------------------------------
    // End: Initialization.
    //----------------------------------------------------------------------
    //----------------------------------------------------------------------
    // End: Initialization and cleansing.
    //----------------------------------------------------------------------

    //----------------------------------------------------------------------
    // Begin: Internal methods.
    //----------------------------------------------------------------------
    /** Sets the security snapshot provider. A non-null provider enables the overridden
      * behaviour. <p>
      */
    public void setSecuritySnapshotProvider(final ISecuritySnapshotProvider i_securitySnapshotProvider)
    {
        // Passing null switches both overrides back to superclass behaviour for later calls;
        // sessions already created are not touched.
        m_securitySnapshotProvider = i_securitySnapshotProvider;
    } // end of public void setSecuritySnapshotProvider()
    //----------------------------------------------------------------------
    // End: Internal methods.
    //----------------------------------------------------------------------

    //----------------------------------------------------------------------
    // Begin: Override of DSLSessionFactory.
    //----------------------------------------------------------------------
    /** If the security snapshot provider is set, then retrieve the "cms" session manager for
      * "ras21" from SessionManagerFactory instead of using the default behaviour. <p>
      *
      * @return The corresponding SessionManager. <p>
      *
      * @exception SessionException Internal error. <p>
      */
    protected SessionManager getSessionManager() throws SessionException
    {
        // The field is read without synchronization here, unlike createCMSSession, so a provider
        // set on another thread may not yet be seen by this call.
        if (m_securitySnapshotProvider == null)
        {
            if (LOGGER.isDebugEnabled()) LOGGER.debug("ProcCrDslSessionFactory.getSessionManager is using the default (superclass) behaviour.");
            final SessionManager  ret = super.getSessionManager();
            return ret;
        }
        else
        {
            if (LOGGER.isDebugEnabled()) LOGGER.debug("ProcCrDslSessionFactory.getSessionManager is using the overridden behaviour.");
            // The null second argument and the "cms" and "ras21" names are passed exactly as
            // required by SessionManagerFactory; changing them selects a different session
            // manager.
            final SessionManager  ret = SessionManagerFactory.retrieveSessionManager("cms", null, "ras21");
            return ret;
        }
    } // end of protected SessionManager getSessionManager()

    /* (non-Java-doc)
     * @see com.dranetor.reports.dsl.shared.DSLSessionFactory#createCMSSession(com.dranetor.reports.dsl.shared.DSLLogonParameters)
     */
    protected synchronized ManagedSession createCMSSession(
        final DSLLogonParameters  i_logonParameters) throws LogonFailureException
    {
        // Create the session, then deploy the security snapshot on it if a provider is set.
        final ManagedSession  session = super.createCMSSession(i_logonParameters);

        // The session is always created first, so a logon failure from the superclass propagates
        // before any snapshot is deployed.
        if (m_securitySnapshotProvider == null)
        {
            if (LOGGER.isDebugEnabled()) LOGGER.debug("ProcCrDslSessionFactory.createCMSSession is using the default (superclass) behaviour.");
        }
        else
        {
            if (LOGGER.isDebugEnabled()) LOGGER.debug("ProcCrDslSessionFactory.createCMSSession is using the overridden behaviour.");
            // Deployment happens inside the synchronized method, so sessions from one factory are
            // created and given their snapshot one at a time; if deploy throws, the created
            // session is not returned to the caller.
            m_securitySnapshotProvider.deploy(session);
        }

        // The same session instance is returned whether or not a snapshot was deployed on it.
        return session;
    } // end of protected synchronized ManagedSession createCMSSession()
    //----------------------------------------------------------------------
    // End: Override of DSLSessionFactory.
    //----------------------------------------------------------------------
} // end of public final class ProcCrDslSessionFactory
