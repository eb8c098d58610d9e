package com.torvevia.crystalreports.reportsourcebridge;

import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.ConnectionInfoKind;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.lib.ReportSDKParameterFieldException;
import com.dranetor.sdk.occa.report.reportsource.IPromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.PromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;

import java.util.ArrayList;

/**
 *  These methods process connection information required to logon to  data
 *  sources when reports are loaded and prior to running  them.
 */
class ConnectionInfoCollector
{
    /**
     * All useful members are static; an instance carries no state.
     */
    public ConnectionInfoCollector()
    {
    }

    /**
     * Returns true when the state info carries no database logon infos.
     */
    private static boolean hasNoLogOnInfo(IReportStateInfo reportStateInfo)
    {
        // A null state info counts as having no logon infos.
        if (reportStateInfo != null)
        {
            ConnectionInfos logOnInfos = reportStateInfo.getDatabaseLogOnInfos();

            if (logOnInfos != null && logOnInfos.size() > 0)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds connection information for each logon spec of the request.
     * The logon specs are matched against the prompted connection infos of
     * the report; when the report source throws a parameter field exception,
     * the connection infos are built from the logon specs alone.
     */
    static ConnectionInfos buildConnectionInfos(
        IReportSource reportSource,
        IReportStateInfo reportStateInfo,
        RequestParams rqstParams)
        throws ReportSDKExceptionBase, ErrorResponseException
    {
        ConnectionInfos infos = new ConnectionInfos();

        ArrayList logons = rqstParams.getLogonEntries();
        String reportName = rqstParams.getSubreportName();
        int logonCount = logons.size();

        // With no logon specs the report source is never consulted and an empty collection is
        // returned.
        if (logonCount > 0)
        {
            try
            {
                /*
                  Get data sources used by report, if any.
                */
                ConnectionInfos promptedLogOnInfos = promptLogOnInfos(reportSource, reportName, reportStateInfo);

                // A null prompt result is treated like an empty one, and the method then returns
                // an empty collection.
                int promptLogonCount = (promptedLogOnInfos == null) ? 0 : promptedLogOnInfos.size();

                /*
                  See if we have prompted connection information for the data sources
                  in the loaded report.  If yes, build the connectioninfos for it.
                */
                if (promptLogonCount > 0)
                {
                    // Specs with a numeric id can only match when the state info holds no logon
                    // infos. Otherwise findMatchingConnectionInfo returns null for them.
                    boolean ignoreNumericId = hasNoLogOnInfo(reportStateInfo);
                    for (int i = 0; i < logonCount; i++)
                    {
                        LogonSpec logonSpec = (LogonSpec) logons.get(i);
                        ConnectionInfo connInfo =findMatchingConnectionInfo(logonSpec, promptedLogOnInfos, ignoreNumericId);

                        // Unmatched specs are dropped. The result follows logon order and may be
                        // shorter than the logon list.
                        if (connInfo != null)
                        {
                            infos.add(connInfo);
                        }
                    }
                }
            }
            catch (ReportSDKParameterFieldException ignored)
            {
                /*
                  Build the connection infos from the logon specs alone.
                */
                for (int i = 0; i < logonCount; i++)
                {
                    // In this fallback only specs without a numeric id produce entries;
                    // buildServerConnectionInfo returns null for the rest.
                    LogonSpec logonSpec = (LogonSpec) logons.get(i);
                    ConnectionInfo info = buildServerConnectionInfo(logonSpec);
                    if (info != null)
                    {
                        infos.add(info);
                    }
                }
            }
        }
        return infos;
    }

    /**
     * Makes a ConnectionInfo from a logon spec without a numeric id; returns
     * null for a logon spec with a numeric id.
     */
    private static ConnectionInfo buildServerConnectionInfo(LogonSpec logon)
    {
        // A negative numericId marks a spec that names its server (prefix), database (suffix) and
        // report (server field) directly.
        if (logon.numericId < 0)
        {
            ConnectionInfo info = new ConnectionInfo();

            PropertyBag attrs = info.getAttributes();
            attrs.put("QE_ServerDescription", logon.prefix);
            attrs.put("Server Name", logon.prefix);
            attrs.put("QE_DatabaseName", logon.suffix);
            attrs.put("Database Name", logon.suffix);
            attrs.put("ReportName", logon.server);
            info.setAttributes(attrs);

            info.setUserName(logon.userToken);
            info.setPassword(logon.passwordToken);
            return info;
        }

        return null;
    }

    /**
     * Returns true when the attributes contain logon properties.
     */
    private static boolean hasLogonProperties(PropertyBag attrs)
    {
        if (attrs == null)
        {
            return false;
        }

        return attrs.containsKey("QE_LogonProperties");
    }

    /**
     * Finds the prompted connection info matching the logon spec and returns
     * a copy of it carrying the logon's credentials, or null if none matches.
     */
    private static ConnectionInfo findMatchingConnectionInfo(
        LogonSpec logon,
        ConnectionInfos infos,
        boolean ignoreNumericId)
    {
        int count = infos.size();
        IConnectionInfo info = null;
        boolean foundLogon = false;

        if (logon.numericId > -1)
        {
            // The id counts only qualifying entries and must be below the total count. Example:
            // entries [other report, match, match] with numericId 1 select the third entry.
            if (ignoreNumericId && logon.numericId < count)
            {
                /*
                  Find the connection info at position numericId among those
                  that either match the report name of the logon spec or have
                  logon properties.
                */
                String reportName = logon.server;
                info = infos.getConnectionInfo(logon.numericId);
                for (int i = 0, checkCount = 0; i < count; ++i)
                {
                    info = infos.getConnectionInfo(i);
                    PropertyBag attrs = info.getAttributes();
                    String value = attrs.getStringValue("ReportName");

                    // An entry qualifies when its ReportName equals the spec's server field or it
                    // has logon properties.
                    if (StringUtil.equal(value, reportName) || hasLogonProperties(attrs))
                    {
                        if (checkCount == logon.numericId)
                        {
                            foundLogon = true;
                            break;
                        }
                        checkCount++; // only count matching logons
                    }
                }
            }
        }
        else
        {
            /*
              Search for connectioninfo having the same server and database names.
            */
            for (int i = 0; i < count; ++i)
            {
                info = infos.getConnectionInfo(i);

                if (matchesConnection(info, logon))
                {
                    foundLogon = true;
                    break;
                }
            }
        }

        if (foundLogon)
        {
            ConnectionInfo connInfo = new ConnectionInfo(info);//copy

            // Credentials always come from the logon spec, because promptLogOnInfos cleared the
            // prompted passwords.
            connInfo.setUserName(logon.userToken);
            connInfo.setPassword(logon.passwordToken);

            return connInfo;
        }
        return null;
    }

    private static String getServerName(ConnectionInfoKind kind, PropertyBag attrs)
    {
        // Kinds 1 and 5 keep the server under different attribute keys; getDatabaseName uses the
        // same split. Any other kind yields null.
        switch (kind.value())
        {
            case 1:
                return attrs.getStringValue("Server Name");
            case 5:
                return attrs.getStringValue("QE_ServerDescription");
            default:
                return null; // unknown "source kind"
        }
    }

    private static String getDatabaseName(ConnectionInfoKind kind, PropertyBag attrs)
    {
        switch (kind.value())
        {
            case 1:
                return attrs.getStringValue("Database Name");
            case 5:
                return attrs.getStringValue("QE_DatabaseName");
            default:
                return null; // unknown "source kind"
        }
    }

    /*
     * Matches server and database names and, unless logon properties are
     * present, the report name.
     */    
    private static boolean matchesConnection(IConnectionInfo info, LogonSpec logon)
    {
        PropertyBag attrs = info.getAttributes();
        ConnectionInfoKind kind = info.getKind();

        if (!StringUtil.equal(getServerName(kind, attrs), logon.prefix))
        {
            return false;
        }

        if (!StringUtil.equal(getDatabaseName(kind, attrs), logon.suffix))
        {
            return false;
        }

        // Entries with logon properties match on server and database alone, whatever their report
        // name.
        if (hasLogonProperties(attrs))
        {
            return true;
        }

        if (!StringUtil.equal(attrs.getStringValue("ReportName"), logon.server))
        {
            return false;
        }
        return true;
    }

    /**
     * Gets all ConnectionInfo elements for data sources in a report or,  if
     * report name is provided, all elements for the subject report.  Clears
     * the passwords of the returned elements.
     */
    static ConnectionInfos promptLogOnInfos(
        IReportSource src,
        String reportName,
        IReportStateInfo stateInfo)
        throws ReportSDKExceptionBase
    {
        ConnectionInfos promptedInfos = null;

        if (src != null)
        {
            IPromptingRequestInfo reqInfo = new PromptingRequestInfo();
            // A null or empty name sends a request without a report name and excludes on-demand
            // subreports.
            if (reportName == null || reportName.length() == 0)
            {
                reqInfo.setAll(false);
                reqInfo.setIncludeOndemandSubreport(false);
            }
            else
            {
                // named report including on-demand subreports
                reqInfo.setAll(false);
                reqInfo.setReportName(reportName);
                reqInfo.setIncludeOndemandSubreport(true);
            }

            if (stateInfo != null)
            {
                // The request gets a new state object holding only the caller's parameter fields
                // and logon infos. Parts that are null are left unset.
                ReportStateInfo infoCopy = new ReportStateInfo();

                Fields parmFields = stateInfo.getParameterFields();
                if (parmFields != null)
                {
                    infoCopy.setParameterFields(parmFields);
                }

                ConnectionInfos connectionInfos = stateInfo.getDatabaseLogOnInfos();
                if (connectionInfos != null)
                {
                    infoCopy.setDatabaseLogOnInfos(connectionInfos);
                }

                reqInfo.setReportStateInfo(infoCopy);
            }

            promptedInfos = src.getPromptDatabaseLogOnInfos(reqInfo);

            /*
              Clear the passwords of the prompted connection infos.
            */
            if (promptedInfos != null)
            {
                // After this loop, every returned non-null entry has a null password.
                for (int i = 0; i < promptedInfos.size(); i++)
                {
                    ConnectionInfo info = (ConnectionInfo)promptedInfos.getConnectionInfo(i);

                    if (info != null)
                    {
                        info.setPassword(null);
                    }
                }
            }
        }

        return promptedInfos;
    }

    /**
     * Returns false for null or empty input, and true at the first entry whose password is null.
     */
    static boolean hasMissingPassword(ConnectionInfos infos)
    {
        if (infos == null)
        {
            return false;
        }

        for (int i = 0, connectionCount=infos.size(); i < connectionCount; i++)
        {
            IConnectionInfo info = infos.getConnectionInfo(i);

            if (info.getPassword()==null)
            {
                return true;
            }
        }
        return false;
    }
}
