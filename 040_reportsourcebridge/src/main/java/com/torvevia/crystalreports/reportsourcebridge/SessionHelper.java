/*
 * Obtains an enterprise session for a request and opens a report source through it.
 * getReportSource calls getEnterpriseSession, which first returns a session stored under
 * "application_es", then a cached SessionObject session if isSessionValid accepts it, and
 * otherwise logs on and caches the result. isSessionValid compares the request's user, or its
 * token, with the values saved in the rsb_current_apsuser and rsb_current_apstoken attributes, and
 * evicts the cached session on a mismatch. The report source factory depends on whether the report
 * is RPT.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.SDKServerException;
import com.dranetor.sdk.framework.CrystalEnterprise;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.framework.ISessionMgr;
import com.dranetor.sdk.occa.managedreports.IReportAppFactory;
import com.dranetor.sdk.occa.managedreports.IReportSourceFactory;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;

import java.util.Map;

import org.apache.log4j.Level;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

class SessionHelper
{
    /**
     * Returns true unless the incoming user differs from the remembered user, or, when no user is
     * given, the incoming apstoken differs from the remembered token. A false result also removes
     * the cached session for this report key and id.
     */
    private static boolean isSessionValid(HttpServletRequest request, RequestParams reqParams, String id)
    {
        HttpSession session = request.getSession();
        boolean ok = true;
        String ssKey = reqParams.getReportKey();
        // The token is read from the raw parameter map, while the user name comes from reqParams.
        Map paramMap = request.getParameterMap();
        String userName = reqParams.getApsUser();
        if (userName != null) {
            if (ReportSourceBridge.getLogger().isDebugEnabled()) {
                ReportSourceBridge.getLogger().debug("Validating EnterpriseSession by comparing user names");
            }

            Object tmpObj = session.getAttribute("rsb_current_apsuser");
            String currUser = null;
            // A missing or non-String attribute counts as no previous user, so the first request
            // with a user name forces a new logon.
            if ((tmpObj != null) && ((tmpObj instanceof String)))
            {
                currUser = (String)tmpObj;
            }
            if (!userName.equals(currUser))
            {
                ok = false;
                if (ReportSourceBridge.getLogger().isDebugEnabled()) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("Get a new apsuser, need to relogon to cms. new apsuser= '");
                    sb.append(userName);
                    sb.append("' and last apsuser= '");
                    sb.append(currUser);
                    sb.append("'");
                    sb.append("sessionid=");
                    sb.append(session.getId());
                    ReportSourceBridge.getLogger().debug(sb.toString());
                }

            }
            else if (ReportSourceBridge.getLogger().isDebugEnabled())
            {
                ReportSourceBridge.getLogger().debug("User names are equal, so keeping old session");
            }
        }

        else
        {
            if (ReportSourceBridge.getLogger().isDebugEnabled()) {
                ReportSourceBridge.getLogger().debug("Validating EnterpriseSession by comparing logon tokens");
            }

            String currToken = RequestUtil.getParamFromMap(paramMap, "apstoken");
            String prevToken = null;

            // With neither a user nor an apstoken parameter, nothing is compared and the cached
            // session is kept.
            if (currToken != null) {
                Object tmpObj = session.getAttribute("rsb_current_apstoken");
                if ((tmpObj != null) && ((tmpObj instanceof String))) {
                    prevToken = (String)tmpObj;
                }
                if (!currToken.equals(prevToken)) {
                    ok = false;
                    if (ReportSourceBridge.getLogger().isDebugEnabled()) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("Get a new apstoken, ");
                        sb.append("need to relogon to cms. ");

                        sb.append("sessionid=");
                        sb.append(session.getId());
                        ReportSourceBridge.getLogger().debug(sb.toString());
                    }

                }
                else if (ReportSourceBridge.getLogger().isDebugEnabled()) {
                    ReportSourceBridge.getLogger().debug("Logon tokens are equal, so keeping old session");
                }

            }

        }

        // Removing the stale entry here means later requests will not find it again until a new
        // session is added.
        if (!ok) {
            if (ReportSourceBridge.getLogger().isDebugEnabled()) {
                ReportSourceBridge.getLogger().debug("EnterpriseSession is invalid, so clearing from SessionObject");
            }

            SessionObject so =
            SessionObject.getSessionObject(session);
            so.removeEnterpriseSession(
            ssKey, id);
        }

        return ok;
    }

    /**
     * Searches in a fixed order and stops at the first hit: the application_es attribute, then a
     * validated cached session, then a new logon cached under the report key and id. SDK and
     * runtime failures are logged and passed to ViewerException.raise with their message.
     */
    private static IEnterpriseSession getEnterpriseSession(HttpServletRequest request, RequestParams reqParams, String id)
    throws ViewerException, SDKException
    {
        HttpSession session = request.getSession();
        IEnterpriseSession es = null;
        String ssKey = reqParams.getReportKey();

        // A session placed in application_es is returned as is, without the user or token checks.
        Object attr = session.getAttribute("application_es");
        if ((attr != null) && ((attr instanceof IEnterpriseSession))) {
            es = (IEnterpriseSession)attr;

            if (ReportSourceBridge.getLogger().isDebugEnabled()) {
                ReportSourceBridge.getLogger().debug("Found EnterpriseSession in \"application_es\"");
            }

            return es;
        }

        SessionObject so =
        SessionObject.getSessionObject(session);
        es =
        so.getEnterpriseSession(ssKey, id);
        // The instanceof test only filters out null here, since es is already typed as
        // IEnterpriseSession.
        if ((es != null) && ((es instanceof IEnterpriseSession)))
        {
            if (isSessionValid(request, reqParams, id))
            {
                if (ReportSourceBridge.getLogger().isDebugEnabled()) {
                    ReportSourceBridge.getLogger().debug("EnterpriseSession from SessionObject is valid, so returning it");
                }

                return es;
            }

            // isSessionValid has already removed an invalid cached session, so control falls
            // through to a fresh logon.
            if (ReportSourceBridge.getLogger().isDebugEnabled())
                ReportSourceBridge.getLogger().debug("EnterpriseSession from SessionObject is invalid, so must get new one");
        }
        try
        {
            ISessionMgr sessionMgr;
            sessionMgr = CrystalEnterprise.getSessionMgr();

            String logonToken = reqParams.getApsToken();
            String userName = reqParams.getApsUser();

            String cmsName = reqParams.getCmsName();
            if (cmsName == null) {
                if (ReportSourceBridge.getLogger().isDebugEnabled())
                {
                    ReportSourceBridge.getLogger().debug("CMS Name is null, so using default");
                }

                // The default CMS name is used by the cookie and password logons; the token logon
                // does not take it.
                cmsName = ReportSourceBridge.getDefaultCmsName();
            }

            // A SiteMinder cookie takes precedence over token and user logon
            String sitemCookie = getCookieValue(request, "SMSESSION");
            if (sitemCookie != null) {
                if (ReportSourceBridge.getLogger().isDebugEnabled())
                {
                    ReportSourceBridge.getLogger().debug("Logging on using SiteMinderCookie");
                }
                // The cookie value is passed as the user name, with an empty password and the
                // cookie auth type from ReportSourceBridge. No token is created or stored on this
                // path.
                es =
                sessionMgr.logon(sitemCookie, "",
                cmsName,
                ReportSourceBridge.getSiteMinderAuthType());
            }
            else if ((userName != null) || (logonToken == null) || (logonToken.length() == 0))
            {
                // This branch runs when a user name is given or the token is absent or empty. For
                // example, user null with token "" comes here, while user null with a non-empty
                // token goes to logonWithToken.
                String password = reqParams.getApsPassword();

                String authType = reqParams.getApsAuthType();
                if (authType == null) {
                    if (ReportSourceBridge.getLogger().isDebugEnabled())
                    {
                        ReportSourceBridge.getLogger().debug("AuthType is null, so using default");
                    }

                    authType = ReportSourceBridge.getDefaultAuthType();
                }

                // Without a user name, a logon is attempted only for a non-default auth type.
                // Otherwise es stays null and the method raises further down.
                if ((userName != null) || ((authType != null) && (authType != ReportSourceBridge.getDefaultAuthType())))
                {
                    if (ReportSourceBridge.getLogger().isDebugEnabled())
                    {
                        ReportSourceBridge.getLogger().debug(new StringBuffer().append("Try to logon to '").append(cmsName).append("' for user '").append(userName).append("'").toString());
                    }

                    es = sessionMgr.logon(userName, password, cmsName, authType);

                    // Recording the user lets isSessionValid keep this session on later requests
                    // that carry the same user name.
                    session.setAttribute("rsb_current_apsuser", userName);
                }

                if (es != null)
                {
                    if (ReportSourceBridge.getLogger().isDebugEnabled())
                    {
                        ReportSourceBridge.getLogger().debug("EnterpriseSession is valid, so getting token and setting to HTTP session");
                    }

                    // A fresh logon token is created from the new session and stored both in
                    // reqParams and under rsb_current_apstoken, so token-based validation matches
                    // it later.
                    String apsToken =
                    es.getLogonTokenMgr().createWCAToken("", 480, -1);

                    reqParams.setApsToken(apsToken);

                    session.setAttribute("rsb_current_apstoken", apsToken);
                }
            }
            else {
                if (ReportSourceBridge.getLogger().isDebugEnabled()) {
                    ReportSourceBridge.getLogger().debug("Try to logon with token");
                }

                // The supplied token is remembered as the current token. Only this path sets the
                // session locale, which it takes from the browser.
                es = sessionMgr.logonWithToken(logonToken);

                session.setAttribute("rsb_current_apstoken", logonToken);

                if (ReportSourceBridge.getLogger().isDebugEnabled())
                {
                    ReportSourceBridge.getLogger().debug(new StringBuffer().append("Setting locale to user's broswer locale: ").append(request.getLocale()).toString());
                }

                es.setLocale(request.getLocale());
            }
        }
        catch (SDKServerException e)
        {
            // Both SDK failures are logged at WARN and raised with the message localized for the
            // request's locale; runtime errors are logged at ERROR.
            if (ReportSourceBridge.getLogger().isEnabledFor(Level.WARN))
                ReportSourceBridge.getLogger().warn("Caught SDKServerException", e);
            ViewerException.raise(e.getMessage(reqParams.getLocale()));
        }
        catch (SDKException e) {
            if (ReportSourceBridge.getLogger().isEnabledFor(Level.WARN))
                ReportSourceBridge.getLogger().warn("Caught SDKException", e);
            ViewerException.raise(e.getMessage(reqParams.getLocale()));
        }
        catch (RuntimeException re)
        {
            if (ReportSourceBridge.getLogger().isEnabledFor(Level.ERROR)) {
                ReportSourceBridge.getLogger().error("Caught RuntimeException", re);
            }

            ViewerException.raise(re.getLocalizedMessage());
        }

        // A logon path that produced no session, such as no user with the default auth type, ends
        // in a raise with an empty message.
        if (es == null) {
            if (ReportSourceBridge.getLogger().isDebugEnabled()) {
                ReportSourceBridge.getLogger().debug("EnterpriseSession is null, so throwing");
            }

            ViewerException.raise("");
        }

        if (es != null)
        {
            // Caching under the report key and id lets the next request for the same report reuse
            // the session once it is validated.
            so.addEnterpriseSession(ssKey, id, es);
        }

        return es;
    }

    /**
     * Returns null when there is no session or no PSReportFactory service. RPT reports are opened
     * by numeric id through RASReportFactory and other reports by key through PSReportFactory,
     * both with the request locale.
     */
    public static IReportSource getReportSource(HttpServletRequest request, RequestParams reqParams, boolean isRPT, String id)
    throws ErrorResponseException, SDKException
    {
        IEnterpriseSession es = getEnterpriseSession(request, reqParams, id);

        if (es == null) {
            if (ReportSourceBridge.getLogger().isDebugEnabled()) {
                ReportSourceBridge.getLogger().debug("Can not create enterprise session.");
            }

            return null;
        }

        IReportSource outReportSource = null;

        String ssKey = reqParams.getReportKey();
        if (isRPT) {
            IReportAppFactory reportService =
            (IReportAppFactory)es.getService("RASReportFactory");

            // The report key must parse as an integer, or Integer.valueOf throws
            // NumberFormatException; for example, key "1234" opens document 1234.
            outReportSource =
            reportService.openDocument(Integer.valueOf(ssKey).intValue(), 0, reqParams.getLocale())
            .getReportSource();
        }
        else
        {
            IReportSourceFactory reportService =
            (IReportSourceFactory)es.getService("PSReportFactory");

            if (reportService != null) {
                if (ReportSourceBridge.getLogger().isDebugEnabled()) {
                    ReportSourceBridge.getLogger().debug(new StringBuffer().append("reportService.openReportSource with id = ").append(ssKey).toString());
                }

                outReportSource =
                reportService.openReportSource(ssKey, reqParams.getLocale());
            }
            else
            {
                if (ReportSourceBridge.getLogger().isDebugEnabled()) {
                    ReportSourceBridge.getLogger().debug("IEnterpriseSession.getService failed.");
                }

                return null;
            }
        }

        return outReportSource;
    }

    /**
     * Returns the value of the first cookie whose name matches case-insensitively, or null for a
     * null request, a null name, no cookies or no match.
     */
    static String getCookieValue(HttpServletRequest request, String name)
    {
        String value = null;

        if ((request == null) || (name == null)) {
            return value;
        }

        Cookie[] cookies = request.getCookies();
        if (cookies == null) {
            return value;
        }

        int i = 0;
        boolean found = false;
        while ((!found) && (i < cookies.length)) {
            Cookie ck = cookies[i];

            if (name.equalsIgnoreCase(ck.getName())) {
                value = ck.getValue();
                found = true;
            }
            ++i;
        }
        return value;
    }
}
