package com.torvevia.crystalreports.viewer.core.reportsource;

import com.torvevia.crystalreports.viewer.core.ParameterSpec;
import com.torvevia.crystalreports.viewer.core.ParameterValue;
import com.torvevia.crystalreports.viewer.core.LogOnInfo;
import com.torvevia.crystalreports.viewer.core.ReportChannelBase;
import com.torvevia.crystalreports.viewer.core.ReportChannel;
import com.torvevia.crystalreports.viewer.core.ReportStream;
import com.torvevia.crystalreports.viewer.core.Listener;
import com.torvevia.crystalreports.viewer.core.RequestOptions;
import com.torvevia.crystalreports.viewer.core.Viewer;
import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.IParameterFieldRangeValue;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.ParameterFieldRangeValue;
import com.dranetor.sdk.occa.report.data.RangeValueBoundType;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IPromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.PromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;

/**
 * A report channel backed by an IReportSource. Before each request it applies the saved
 * database log-on info and parameter values to the report state.
 */

public class PromptingReportChannel extends ReportChannelBase
{
    protected IReportSource reportSource;
    /**
     * Replaced by a fresh state in reset(), so holders of an earlier getReportStateInfo() result
     * keep the old object.
     */
    private IReportStateInfo reportStateInfo = new ReportStateInfo();
    private PropertyBag exportFormats;
    /**
     * Holds at most one exception; a later setPendingException overwrites an earlier one that was
     * never thrown.
     */
    private ReportSDKExceptionBase pendingException;

    /**
     * Creates a report channel for the report source held by the config.
     * @param viewer
     * the viewer that the report channel is associated with.
     * @param config
     * the config object that the report channel is built with.
     * @param reusable
     * flag passed on to the base channel.
     */
    public PromptingReportChannel(
        Viewer viewer,
        ReportChannel.ChannelConfig config,
        boolean reusable)
    {
        super(viewer, config, reusable);
        // The same mode is set again in reset(), so the two values must be kept in step.
        this.updateTicket(TICKET_2816);
        this.reportSource = (IReportSource) config.reportSource;

        // With no report source, exportFormats stays null, and isFormatEnabled then reports no
        // format as enabled.
        if (this.reportSource != null)
            loadExportFormats();
    }

    /**
     * Load the export formats supported by the report source.
     */
    private void loadExportFormats()
    {
        try
        {
            PropertyBag pb = reportSource.getServerCapabilities();

            // An absent "ExportFormats" entry, or a server error, leaves exportFormats null and
            // falls through to the default list.
            if (pb != null)
            {
                exportFormats = (PropertyBag)pb.get("ExportFormats"); //$NON-NLS-1$
            }
        }
        catch (ReportSDKExceptionBase e)
        {
            // in case of error, load defaults.
        }

        if (exportFormats == null)
        {
            exportFormats = new PropertyBag();
            exportFormats.put(ReportExportFormat.crystalReports, null);
            exportFormats.put(ReportExportFormat.PDF, null);
            exportFormats.put(ReportExportFormat.MSExcel, null);
            exportFormats.put(ReportExportFormat.recordToMSExcel, null);
            exportFormats.put(ReportExportFormat.editableRTF, null);
            exportFormats.put(ReportExportFormat.RTF, null);
        }
    }

    /** @see com.torvevia.crystalreports.viewer.core.ReportChannel */
    public boolean isReadOnly()
    {
        return true;
    }

    /** @see com.torvevia.crystalreports.viewer.core.ReportChannel */
    public boolean isPreloaded()
    {
        return true;
    }

    /** @see com.torvevia.crystalreports.viewer.core.ReportChannel */
    public boolean isEmbedded()
    {
        return true;
    }

    /** @see com.torvevia.crystalreports.viewer.core.ReportChannel */
    public boolean isFormatEnabled(int format, boolean rowLimited)
    {
        // The base class can veto any format; this check only narrows it further to what the
        // report source advertises.
        if (!super.isFormatEnabled(format, rowLimited))
            return false;

        ReportExportFormat formatToCheck = null;

        switch (format)
        {
            case 0 :
                // The crystalReports format is never offered when the output is row-limited.
                if (rowLimited)
                    return false;
                formatToCheck = ReportExportFormat.crystalReports;
                break;
            case 1 :
                formatToCheck = ReportExportFormat.MSWord;
                break;
            case 2 :
                formatToCheck = ReportExportFormat.MSExcel;
                break;
            case 3 :
                formatToCheck = ReportExportFormat.RTF;
                break;
            case 4 :
                formatToCheck = ReportExportFormat.PDF;
                break;
            case 5 :
                formatToCheck = ReportExportFormat.recordToMSExcel;
                break;
            case 6 :
                formatToCheck = ReportExportFormat.editableRTF;
                break;
            default :
                return false;
        }
        // Only the presence of the key matters; the default entries are stored with null values.
        return exportFormats != null && exportFormats.containsKey(formatToCheck);
    }

    /** @see com.torvevia.crystalreports.viewer.core.ReportChannel */
    public void setRequestOptions(RequestOptions options, Listener listener)
    {
        super.setRequestOptions(options, listener);
        // Immediate requests may mark the state invalid; deferred requests below pass false and
        // leave closed untouched.
        runTask(createRequestTask(true, options, listener));
    }

    /** @see com.torvevia.crystalreports.viewer.core.ReportChannel */
    protected void onChannelReady(RequestOptions options, Listener listener)
    {
        runTask(createRequestTask(false, options, listener));
    }

    /**
     * Common code to create a task for applying a request.
     * @param resetState
     * flag to specify if the channel state should be marked invalid for non-export requests.
     * @param options
     * the request options representing the request.
     * @param listener
     * the listener that is going to be notified about the task progress.
     * @return the task, or null when there is no report source.
     */
    private ReportStream createRequestTask(boolean resetState, RequestOptions options, Listener listener)
    {
        // Request type 2 never invalidates the state, even on an immediate request.
        if (resetState && options.getKind() != 2)
            closed = false;

        if (reportSource == null)
            return null;

        // apply the saved log-on info and parameter values to the report state.
        prepareState();

        return new RequestProcessor(this, host, reportSource, options, reportStateInfo,
            listener);
    }

    /**
     * Runs the task, if there is one.
     */
    private void runTask(ReportStream task)
    {
        if (task != null)
            task.init();
    }

    /** @see com.torvevia.crystalreports.viewer.core.ReportChannel */
    public IReportStateInfo getReportStateInfo()
    {
        return reportStateInfo;
    }

    /**
     * Prepare the report state for future viewing requests.
     */
    private void prepareState()
    {
        // Log-on info is applied before parameters so that the prompt query for parameter fields
        // sees the updated connections.
        resetPromptState();
        applyDatabaseLogOn();
        applyParameterFields();
    }

    private void resetPromptState()
    {
    }

    /**
     * Apply the saved database login information to the matching connections of the
     * report state.
     */
    private void applyDatabaseLogOn()
    {
        // nothing to apply?
        if (credentials.size() == 0)
            return;

        IPromptingRequestInfo info = new PromptingRequestInfo();
        info.setAll(true);
        info.setIncludeOndemandSubreport(true);
        info.setReportStateInfo(reportStateInfo);

        try
        {
            // get the correct datasource list
            ConnectionInfos ci = reportSource.getPromptDatabaseLogOnInfos(info);
            // Each saved log-on entry takes only the first matching connection; the loop breaks on
            // the first match.
            int count = ci.size();
            ConnectionInfos newConnectionInfos = new ConnectionInfos();

            // for each tuple, lets apply them
            for (Enumeration e = credentials.elements(); e.hasMoreElements();)
            {
                LogOnInfo loi = (LogOnInfo)e.nextElement();
                ConnectionInfo myNewConnectionInfo = null;

                // find a match for this tuple in the list of databases
                for (int i = 0; i < count; i++)
                {
                    final ConnectionInfo myConnectionInfo = (ConnectionInfo) ci.getConnectionInfo(i);
                    // Missing attributes count as empty strings so that equalsIgnoreCase never
                    // sees null on this side.
                    String myServerName = myConnectionInfo.getAttributes().getStringValue("Server Name"); //$NON-NLS-1$
                    if(myServerName == null)
                        myServerName = ""; //$NON-NLS-1$
                    String myDBName = myConnectionInfo.getAttributes().getStringValue("Database Name"); //$NON-NLS-1$
                    if(myDBName == null)
                        myDBName = ""; //$NON-NLS-1$
                    String myReportName = myConnectionInfo.getAttributes().getStringValue("ReportName"); //$NON-NLS-1$
                    if(myReportName == null)
                        myReportName = ""; //$NON-NLS-1$

                    if (myServerName.equalsIgnoreCase(loi.getDataSource())
                        && myDBName.equalsIgnoreCase(loi.getUserName())
                        && namesMatch(myReportName, loi.getOptions()))
                    {
                        myNewConnectionInfo = myConnectionInfo;
                        break;
                    }
                }
                
                // did we find one? apply on to it
                if (myNewConnectionInfo != null)
                {
                    // The user name and password are set on the connection object returned by the
                    // source, which then goes into the new list.
                    myNewConnectionInfo.setUserName(loi.getUserValue());
                    myNewConnectionInfo.setPassword(loi.getPassword());
                    newConnectionInfos.addElement(myNewConnectionInfo);
                }
            }
            // The log-on list is replaced as a whole, so connections with no saved entry are not
            // carried over from the earlier state.
            reportStateInfo.setDatabaseLogOnInfos(newConnectionInfos);
        }
        catch (ReportSDKExceptionBase e)
        {
            // ignored; the report state keeps its previous log-on infos
        }
    }

    /**
     * Apply the saved parameter values to the matching parameter fields of the report state.
     */
    private void applyParameterFields()
    {
        // nothing to apply?
        if (!parameterSpecs.elements().hasMoreElements())
            return;

        IPromptingRequestInfo info = new PromptingRequestInfo();
        info.setAll(true);
        info.setIncludeOndemandSubreport(true);
        info.setReportStateInfo(reportStateInfo);

        try
        {
            // Parameter fields are queried the same way as connections, with all fields and
            // on-demand subreports included.
            Fields pf = reportSource.getPromptParameterFields(info);
            int count = pf.size();
            Fields newFields = new Fields();

            for (Enumeration e = parameterSpecs.elements(); e.hasMoreElements();)
            {
                ParameterSpec ps = (ParameterSpec)e.nextElement();
                ParameterField myNewParameterField = null;

                for (int i = 0; i < count; i++)
                {
                    ParameterField myParameterField = (ParameterField) pf.getField(i);

                    if (myParameterField.getName().equalsIgnoreCase(ps.getPromptText())
                        && namesMatch(myParameterField.getReportName(), ps
                                .getDescription()))
                    {
                        myNewParameterField = myParameterField;
                        break;
                    }
                }

                // did we find one? fields without a match are left as they are
                if (myNewParameterField != null)
                {
                    Values myCurrentValues = new Values();

                    int valueCount = ps.getCurrentCount();
                    for (int i = 0; i < valueCount; i++)
                    {
                        ParameterValue pv = ps.getCurrentValue(i);

                        // range value?
                        if (pv.isRange())
                        {
                            IParameterFieldRangeValue rv = new ParameterFieldRangeValue();

                            // start value?
                            if (pv.hasStartValue())
                            {
                                // The range start is converted from pv.copy(), while the end uses
                                // pv.toDisplayCopy(); convertParameterValue reads the start value
                                // of whichever it is given.
                                rv.setBeginValue(convertParameterValue(pv.copy(),
                                    myNewParameterField.getType()));
                                rv
                                    .setLowerBoundType(pv.isStartInclusive()
                                        ? RangeValueBoundType.inclusive
                                        : RangeValueBoundType.exclusive);
                            }
                            else
                                rv.setLowerBoundType(RangeValueBoundType.noBound);

                            // end value?
                            if (pv.hasValue())
                            {
                                rv.setEndValue(convertParameterValue(pv.toDisplayCopy(),
                                    myNewParameterField.getType()));
                                rv
                                    .setUpperBoundType(pv.isEndInclusive()
                                        ? RangeValueBoundType.inclusive
                                        : RangeValueBoundType.exclusive);
                            }
                            else
                                rv.setUpperBoundType(RangeValueBoundType.noBound);

                            myCurrentValues.add(rv);
                        }
                        else
                        {
                            IParameterFieldDiscreteValue dv = new ParameterFieldDiscreteValue();
                            // A value that cannot be converted is set as null rather than skipped.
                            dv.setValue(convertParameterValue(pv, myNewParameterField.getType()));
                            myCurrentValues.add(dv);
                        }
                    }
                    myNewParameterField.setCurrentValues(myCurrentValues);
                    newFields.addElement(myNewParameterField);
                }
            }
            // Only fields that matched a saved spec end up in the state; all others are dropped
            // from the parameter list.
            reportStateInfo.setParameterFields(newFields);
        }
        catch (ReportSDKExceptionBase e)
        {
            // ignored; the report state keeps its previous parameter fields
        }
    }

    /**
     * Compares two names case-insensitively, and ensures that null and empty strings are
     * considered equal.
     */
    private boolean namesMatch(String first, String second)
    {
        // An empty string and null are treated as the same name. For example, ("", null) matches,
        // but ("a", null) does not.
        if (first != null && first.length() == 0)
            first = null;

        if (second != null && second.length() == 0)
            second = null;

        if (first == null && second == null)
            return true;

        if (first != null && second != null)
            return first.equalsIgnoreCase(second);

        return false;
    }

    /**
     * Convert a parameter value to a value that can be set on a ParameterField.
     * @param pfi
     * the value to convert.
     * @param fieldType
     * the type of the ParameterField that we'll be setting the value to.
     * @return the converted value, or null if it can't be converted
     */
    private Object convertParameterValue(ParameterValue pfi, FieldValueType fieldType)
    {
        // make sure we've got a current value
        if (pfi.getStartValue() == null)
            return null;

        int fieldTypeInt = fieldType.value();
        switch (fieldTypeInt)
        {
            // Field types 0 to 7 are all parsed as Double; text that is not a number gives null.
            case 0 :
                // fall thru
            case 1 :
                // fall thru
            case 2 :
                // fall thru
            case 3 :
                // fall thru
            case 4 :
                // fall thru
            case 5 :
                // fall thru
            case 6 :
                // fall thru
            case 7 :
                try
                {
                    return Double.valueOf(pfi.getStartValue());
                }
                catch (NumberFormatException e)
                {
                }
                break;
            case 8 :
                // Only "true" or "false", ignoring case, are accepted; any other text gives null.
                if (pfi.getStartValue().equalsIgnoreCase("True")) //$NON-NLS-1$
                    return Boolean.TRUE;
                else if (pfi.getStartValue().equalsIgnoreCase("False")) //$NON-NLS-1$
                    return Boolean.FALSE;
                break;
            case 9 :
                try
                {
                    // The date types parse getStartFormatted rather than getStartValue. For
                    // example, "2020-3-7" is accepted because single-digit months and days are
                    // allowed.
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d"); //$NON-NLS-1$
                    return f.parse(pfi.getStartFormatted());
                }
                catch (ParseException e)
                {
                }
                break;
            case 10 :
                try
                {
                    // With the pattern "H:m:s", a value like "9:5:0" parses; with no date part,
                    // the result falls on the epoch day.
                    SimpleDateFormat f = new SimpleDateFormat("H:m:s"); //$NON-NLS-1$
                    return f.parse(pfi.getStartFormatted());
                }
                catch (ParseException e)
                {
                }
                break;
            case 15 :
                try
                {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d H:m:s"); //$NON-NLS-1$
                    return f.parse(pfi.getStartFormatted());
                }
                catch (ParseException e)
                {
                }
                break;
            // Type 11 passes the raw string through. Types 12 to 14 and any other unlisted type
            // give null.
            case 11 :
                return pfi.getStartValue();
        }
        return null;
    }

    void setPendingException(ReportSDKExceptionBase e)
    {
        pendingException = e;
    }

    /**
     * The stored exception is cleared before it is thrown, so each one is raised only once.
     */
    public void throwPendingException() throws ReportSDKExceptionBase
    {
        ReportSDKExceptionBase e = pendingException;
        pendingException = null;
        if (e != null)
            throw e;
    }

    /** @see com.torvevia.crystalreports.viewer.core.ReportChannel */
    public void reset()
    {
        super.reset();
        this.updateTicket(TICKET_2816);
        reportStateInfo = new ReportStateInfo();
    }

    /** @see com.torvevia.crystalreports.viewer.core.ReportChannel */
    public void releaseReportSource()
    {
        // The source is disposed and set to null, so later requests produce no task.
        if (reportSource != null)
        {
            reportSource.dispose();
            reportSource = null;
        }
    }
}
