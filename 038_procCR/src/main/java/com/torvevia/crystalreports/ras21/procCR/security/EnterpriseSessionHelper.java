package com.torvevia.crystalreports.ras21.procCR.security;

import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.CrystalEnterprise;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.framework.ISessionMgr;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;

import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Methods for obtaining information through use of the Enterprise SDK.
 *
 */
public abstract class EnterpriseSessionHelper
{
    /** The logger. */
    private static final Logger LOGGER = Logger.getLogger(EnterpriseSessionHelper.class.getName());

    /**
     * Obtains an IEnterpriseSession, given the serialized session
     * string that is passed in to the Processing Subsystem as part
     * of a Processing Job.
     *
     * @param i_sSerializedSession
     *        The serialized session string. May be null.
     * @param i_locale
     *        Locale to use for formatting error messages.
     * @returns
     *        Returns the IEnterpriseSession, or null if i_sSerializedSession is null.
     * @throws
     *        Throws a PSSException if the session manager is null, the Enterprise Session
     *        is null, or some Enterprise SDK error happens.
     */
    public static IEnterpriseSession getEnterpriseSession(final String i_sSerializedSession,
                                                          final Locale i_locale) throws
                                                                                 PSSException
    {
        // Assigned on every path, so the final variable check makes sure no branch returns an
        // unset session.
        IEnterpriseSession retEnterpSession;
        // A missing serialized session is not an error here; callers get null and must decide
        // whether a session was required.
        if (null == i_sSerializedSession)
        {
            retEnterpSession = null;
        }
        else
        {
            try
            {
                // SDKException from either the session manager lookup or getSession is mapped to a
                // single PSSException below.
                final ISessionMgr sessionMgr = CrystalEnterprise.getSessionMgr();
                if (null == sessionMgr)
                {
                    final String sMessage = "Session manager is null";
                    if (LOGGER.isEnabledFor(Level.ERROR))
                    {
                        LOGGER.error(sMessage);
                    }
                    // The user sees only the localized InternalError text; the detail message and
                    // code identify the cause in logs.
                    throw new PSSException(PSSException.ErrorCode.FAILURE,
                                           ProcCRResourceBundle.getString("InternalError", i_locale),
                                           "RCIPROCCRJ0135",
                                           sMessage);
                }

                // Both null checks sit inside the try, but PSSException is not an SDKException, so
                // each keeps its own error code instead of becoming RCIPROCCRJ0132.
                retEnterpSession = sessionMgr.getSession(i_sSerializedSession);
                if (null == retEnterpSession)
                {
                    final String sMessage = "Enterprise session is null";
                    if (LOGGER.isEnabledFor(Level.ERROR))
                    {
                        LOGGER.error(sMessage);
                    }
                    throw new PSSException(PSSException.ErrorCode.FAILURE,
                                           ProcCRResourceBundle.getString("InternalError", i_locale),
                                           "RCIPROCCRJ0136",
                                           sMessage);
                }
            }
            catch (final SDKException except)
            {
                final String sMessage = "Could not get enterprise session";
                if (LOGGER.isEnabledFor(Level.ERROR))
                {
                    // The original SDKException is logged here but not chained into the
                    // PSSException, so the log is the only place its stack trace survives.
                    LOGGER.error(sMessage, except);
                }
                throw new PSSException(PSSException.ErrorCode.FAILURE,
                                       ProcCRResourceBundle.getString("InternalError", i_locale),
                                       "RCIPROCCRJ0132",
                                       sMessage);
            }
        }

        return retEnterpSession;
    }

    /**
     * Obtains an IInfoObject, given the session, the object ID,
     * and the desired properties.
     *
     * @param i_session
     *        The session.
     * @param i_sObjectId
     *        The object ID as a String.
     * @param i_sQueryProperties
     *        A String enumeration of the properties specifically requested.
     * @param i_locale
     *        Locale to use for formatting error messages.
     * @returns
     *        Returns the IInfoObject
     * @throws
     *        Throws PSSException if no/multiple objects are returned or some
     *        Enterprise SDK error happens.
     */
    public static IInfoObject getInfoObject(final IEnterpriseSession i_session,
                                            final String i_sObjectId,
                                            final String i_sQueryProperties,
                                            final Locale i_locale) throws PSSException
    {
        final int nObjectId;
        try
        {
            // String.valueOf turns a null ID into the text "null", which fails to parse and is
            // reported as a PSSException rather than a NullPointerException; surrounding spaces
            // are trimmed, so " 42 " parses as 42.
            nObjectId = Integer.parseInt(String.valueOf(i_sObjectId).trim());
        }
        catch (final NumberFormatException except)
        {
            final String sMessage = "Could not get InfoObject";
            if (LOGGER.isEnabledFor(Level.ERROR))
            {
                LOGGER.error(sMessage, except);
            }
            // This shares code RCIPROCCRJ0134 with the SDK failure below, so the log message and
            // stack trace are needed to tell a bad ID from a query failure.
            throw new PSSException(PSSException.ErrorCode.FAILURE,
                                   ProcCRResourceBundle.getString("InternalError", i_locale),
                                   "RCIPROCCRJ0134",
                                   sMessage);
        }

        // The ID is put into the query as a parsed int, so only digits reach the WHERE clause; the
        // property list is appended verbatim, so callers supply it as query text.
        final StringBuffer queryBuf = new StringBuffer();
        queryBuf.append("SELECT ");
        queryBuf.append(i_sQueryProperties);
        queryBuf.append(" FROM CI_INFOOBJECTS WHERE SI_ID=");
        queryBuf.append(nObjectId);
        final String sQuery = queryBuf.toString();

        try
        {
            // A null session throws NullPointerException here, which the SDKException handler does
            // not catch.
            final IInfoStore infoStore = (IInfoStore)i_session.getService("", "InfoStore");
            final IInfoObjects infoObjects = infoStore.query(sQuery);
            // Zero matches (missing object or no access) and several matches are both treated as
            // failure, so callers can rely on a single, definite object.
            if (1 != infoObjects.size())
            {
                final String sMessage = "Query did not return exactly one InfoObject";
                if (LOGGER.isEnabledFor(Level.ERROR))
                {
                    LOGGER.error(sMessage);
                }
                throw new PSSException(PSSException.ErrorCode.FAILURE,
                                       ProcCRResourceBundle.getString("InternalError", i_locale),
                                       "RCIPROCCRJ0133",
                                       sMessage);
            }

            // Safe to take index 0 because the size was just confirmed to be exactly one.
            final IInfoObject retInfoObject = infoObjects.get(0);

            return retInfoObject;
        }
        catch (final SDKException except)
        {
            final String sMessage = "Could not get InfoObject";
            if (LOGGER.isEnabledFor(Level.ERROR))
            {
                LOGGER.error(sMessage, except);
            }
            throw new PSSException(PSSException.ErrorCode.FAILURE,
                                   ProcCRResourceBundle.getString("InternalError", i_locale),
                                   "RCIPROCCRJ0134",
                                   sMessage);
        }
    }
}
