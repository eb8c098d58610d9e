package com.torvevia.crystalreports.viewer.core.rs;

import com.torvevia.crystalreports.viewer.core.AbstractReportChannel;
import com.torvevia.crystalreports.viewer.core.Context;
import com.torvevia.crystalreports.viewer.core.Owner;
import com.torvevia.crystalreports.viewer.core.ParameterFieldInfo;
import com.torvevia.crystalreports.viewer.core.ParameterValue;
import com.torvevia.crystalreports.viewer.core.DatabaseLogOnSpec;
import com.torvevia.crystalreports.viewer.core.ReportChannel;
import com.torvevia.crystalreports.viewer.core.SortSpec;
import com.torvevia.crystalreports.viewer.core.ReportStream;
import com.torvevia.crystalreports.viewer.core.ViewerOptions;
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
import com.dranetor.sdk.occa.report.data.SortDirection;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IPromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.PromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.SortInfo;
import com.dranetor.sdk.occa.report.reportsource.SortInfos;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * A Report Channel that uses a ReportSource as its main input.
 */
public class RSReportChannel extends AbstractReportChannel
{
    
    /**
     * Reference to the report source object
     */
    protected IReportSource          reportSource;

    /**
     * Supported export formats
     */
    private PropertyBag              exportFormats;

    /**
     * The current state information of the report that we are working with here
     */
    private IReportStateInfo         reportStateInfo = new ReportStateInfo();

    /**
     * SDK exception object stored to be thrown by throwPendingException.
     */
    private ReportSDKExceptionBase   pendingException;

    /**
     * Minimal constructor
     * 
     * @param owner
     *            the owner of this object
     * @param s
     *            the channel config
     * @param flag
     *            passed on to the superclass
     */
    public RSReportChannel(Owner owner, ReportChannel.ChannelConfig s, boolean flag)
    {
        super(owner, s, flag);
        setFlags(2816);
        // The cast fails with ClassCastException if the config source is set but is not an
        // IReportSource; a null source is allowed and leaves the channel with no export formats
        // and no jobs.
        reportSource = (IReportSource)s.source;
        if (reportSource != null)
        {
            // Export formats are only read when a source exists, so isFormatSupported must not be
            // reached without one, since exportFormats would still be null there.
            initExportFormats();
        }
    }


    /**
     * Initialize our list of supported export formats
     */
    private void initExportFormats()
    {        
        // A failure to query the server is ignored here so that the fixed list below is used
        // instead.
        try
        {
            PropertyBag caps = reportSource.getServerCapabilities();
            if (caps != null)
                exportFormats = (PropertyBag) caps.get("ExportFormats");
        }
        catch (ReportSDKExceptionBase e)
        {
        }
        // if we could not get the list of export formats, we use a static list
        if (exportFormats == null || exportFormats.size() == 0)
        {
            // The fixed list lacks MSWord, characterSeparatedValues and XML, so with it
            // isFormatSupported returns false for kinds 1, 7 and 8.
            exportFormats = new PropertyBag();
            exportFormats.put(ReportExportFormat.crystalReports, null);
            exportFormats.put(ReportExportFormat.PDF, null);
            exportFormats.put(ReportExportFormat.MSExcel, null);
            exportFormats.put(ReportExportFormat.recordToMSExcel, null);
            exportFormats.put(ReportExportFormat.editableRTF, null);
            exportFormats.put(ReportExportFormat.RTF, null);
        }
    
    }

    /**
     * Returns whether we support cancelling
     * 
     * @return always true
     */
    public boolean canCancel()
    {
        return true;
    }


    /**
     * Returns whether we support refresh
     * 
     * @return always true
     */
    public boolean canRefresh()
    {
        return true;
    }


    /**
     * Returns whether we support printing
     * 
     * @return always true
     */
    public boolean canPrint()
    {
        return true;
    }


    /**
     * @see com.torvevia.crystalreports.viewer.core.ReportChannel#isFormatSupported(int,
     *      boolean)
     */
    public boolean isFormatSupported(int fixedViewer, boolean enterprise)
    {
        // The superclass check runs first; this method can only narrow its answer, never widen it.
        if (!super.isFormatSupported(fixedViewer, enterprise))
            return false;

        ReportExportFormat fmt;
        switch (fixedViewer)
        {
        case 0:
            // Kind 0 is refused in enterprise mode even when the source lists crystalReports.
            if (enterprise)
                return false;
            fmt = ReportExportFormat.crystalReports;
            break;
        case 1:
            fmt = ReportExportFormat.MSWord;
            break;
        case 2:
            fmt = ReportExportFormat.MSExcel;
            break;
        case 3:
            fmt = ReportExportFormat.RTF;
            break;
        case 4:
            fmt = ReportExportFormat.PDF;
            break;
        case 5:
            fmt = ReportExportFormat.recordToMSExcel;
            break;
        case 6:
            fmt = ReportExportFormat.editableRTF;
            break;
        case 7:
            fmt = ReportExportFormat.characterSeparatedValues;
            break;
        case 8:
            fmt = ReportExportFormat.XML;
            break;
        default:
            return false;
        }
        // Only keys are checked; the values stored for the fixed list are all null.
        return exportFormats.containsKey(fmt);
    }


    /**
     * @see com.torvevia.crystalreports.viewer.core.AbstractReportChannel#processRequest(Context,
     *      ViewerOptions)
     */
    public void processRequest(Context context, ViewerOptions viewerOptions)
    {
        // Both entry points do the same thing after the superclass call: build a job from the
        // current state and start it.
        super.processRequest(context, viewerOptions);
        ReportStream job = createReportJob(context, viewerOptions);
        runReportJob(job);
    }

    /**
     * @see com.torvevia.crystalreports.viewer.core.AbstractReportChannel#processRequestInternal(Context,
     *      ViewerOptions)
     */
    protected void processRequestInternal(Context context, ViewerOptions viewerOptions)
    {
        super.processRequestInternal(context, viewerOptions);
        ReportStream job = createReportJob(context, viewerOptions);
        runReportJob(job);
    }


    /**
     * Create a new report job object with the information passed to us
     * 
     * @return job object that corresponds to the process request, or null
     *         without a report source
     */
    private ReportStream createReportJob(Context context, ViewerOptions viewerOptions)
    {
        if (reportSource == null)
            return null;
        // The state is rebuilt from the current log-ons, parameters and sort specs before every
        // job, and the same reportStateInfo object is handed to the job.
        prepareReportState();
        return new ReportRequestProcessor(this, owner, reportSource, context, reportStateInfo, viewerOptions);
    }


    /**
     * Runs the Report Job specified, if any
     */
    private void runReportJob(ReportStream job)
    {
        if (job != null)
            job.init();
    }


    /**
     * Return the state information that we could pass to the Report Sources API
     */
    public IReportStateInfo getReportStateInfo()
    {
        return reportStateInfo;
    }


    /**
     * Prepare the report state info object to be used with the current request
     */
    private void prepareReportState()
    {
        // Log-ons are applied before parameters; each prompting request below carries
        // reportStateInfo as it stands at that moment.
        initDefaults();

        applyDatabaseLogOns();
        applyParameterFields();
        applySortOrder();
    }


    /**
     * Basic initialization; currently does nothing.
     */
    private void initDefaults()
    {
    }

    /**
     * Apply Database LogOns to the report state info object
     */
    private void applyDatabaseLogOns()
    {
        // With no specs the log-on infos already in the state are kept as they were.
        if (databaseLogOns.size() == 0)
            return; // nothing to do

        // first, get needed info
        IPromptingRequestInfo reqInfo = new PromptingRequestInfo();
        // All prompts, including on-demand subreports, are requested so that specs aimed at a
        // subreport can match.
        reqInfo.setAll(true);
        reqInfo.setIncludeOndemandSubreport(true);
        reqInfo.setReportStateInfo(reportStateInfo);
        try
        {
            ConnectionInfos lgfields = reportSource.getPromptDatabaseLogOnInfos(reqInfo);
            int lgc = lgfields.size();

            // now rebuild list of lgfields per latest instructions
            ConnectionInfos filtered = new ConnectionInfos();
            ConnectionInfo lgfield;

            for (Enumeration e = databaseLogOns.elements(); e.hasMoreElements();)
            {
                DatabaseLogOnSpec lgspec = (DatabaseLogOnSpec) e.nextElement();

                // find associated field
                lgfield = null;
                for (int i = 0; i < lgc; i++)
                {
                    ConnectionInfo p = (ConnectionInfo) lgfields.getConnectionInfo(i);
                    // Missing server, database or report names count as empty strings, so a spec
                    // with empty names matches such an entry.
                    String server = p.getAttributes().getStringValue("Server Name");
                    if (server == null)
                        server = "";

                    String db = p.getAttributes().getStringValue("Database Name");
                    if (db == null)
                        db = "";
                    
                    String reportName = p.getAttributes().getStringValue("ReportName");
                    if (reportName == null)
                        reportName = "";
                    
                    // Server and database compare without case; report names go through
                    // namesMatch, where empty and null are equal. The first matching entry wins,
                    // and two specs naming the same entry add it twice.
                    if (server.equalsIgnoreCase(lgspec.getServerName()) && db.equalsIgnoreCase(lgspec.getDatabaseName()) && namesMatch(reportName, lgspec.getReportName()))
                    {
                        lgfield = p;
                        break;
                    }
                }

                if (lgfield == null)
                    continue; // spec did not match prompted log on field, skip it

                // apply user and password to field and put it in list
                lgfield.setUserName(lgspec.getUserName());
                lgfield.setPassword(lgspec.getPassword());
                // Only matched entries reach the state; prompted log-ons with no spec are left
                // out.
                filtered.addElement(lgfield);
            }

            // apply to report state
            reportStateInfo.setDatabaseLogOnInfos(filtered);
        }
        catch (ReportSDKExceptionBase e)
        {
        }
    }


    /**
     * Apply Parameter values to the report state info object
     */
    private void applyParameterFields()
    {
        // With no parameter specs the parameter fields already in the state are left as they were.
        if (parameterFields.size() == 0)
            return; // nothing to do

        // first, get needed info
        IPromptingRequestInfo reqInfo = new PromptingRequestInfo();
        reqInfo.setAll(true);
        reqInfo.setIncludeOndemandSubreport(true);
        reqInfo.setReportStateInfo(reportStateInfo);
        try
        {
            Fields paraFields = reportSource.getPromptParameterFields(reqInfo);
            int pfc = paraFields.size();

            // now rebuild list of parameter fields per latest instructions
            Fields filtered = new Fields();
            ParameterField paraField;

            for (Enumeration e = parameterFields.elements(); e.hasMoreElements();)
            {
                ParameterFieldInfo filter = (ParameterFieldInfo) e.nextElement();

                // find associated field
                paraField = null;
                for (int i = 0; i < pfc; i++)
                {
                    ParameterField p = (ParameterField) paraFields.getField(i);
                    // The name compare ignores case, and an empty report name means the main
                    // report, the same as null.
                    if (p.getName().equalsIgnoreCase(filter.getName()) && namesMatch(p.getReportName(), filter.getReportName()))
                    {
                        paraField = p;
                        break;
                    }
                }

                if (paraField == null)
                    continue; // spec did not match prompted parameter field, skip it
                
                // drop minimum/maximum values outside the legal range for the field
                clampParameterLimits(paraField);

                // convert values of field to discrete/range as needed
                Values fieldValues = new Values();
                int vc = filter.getValueCount();
                for (int i = 0; i < vc; i++)
                {
                    ParameterValue filterValue = filter.getValueAt(i);
                    // No-value entries are dropped; if every value is dropped the field is still
                    // added with an empty value list.
                    if (filterValue.isNoValue())
                        continue; // skip values without content

                    if (filterValue.isRangeValue())
                    {
                        IParameterFieldRangeValue converted = new ParameterFieldRangeValue();

                        if (filterValue.hasValue())
                        {
                            // The lower bound is converted from a copy, and the upper bound from
                            // reversed(), because convertValue only reads the from-value.
                            Object fromValue = convertValue(filterValue.copy(), paraField.getType());
                            converted.setBeginValue(fromValue);
                            converted.setLowerBoundType(filterValue.isIncludeStart() ? RangeValueBoundType.inclusive
                                    : RangeValueBoundType.exclusive);
                        }
                        else
                            converted.setLowerBoundType(RangeValueBoundType.noBound);

                        if (filterValue.hasUsableValue())
                        {
                            Object fromValue = convertValue(filterValue.reversed(), paraField.getType());
                            converted.setEndValue(fromValue);
                            converted.setUpperBoundType(filterValue.isIncludeEnd() ? RangeValueBoundType.inclusive
                                    : RangeValueBoundType.exclusive);
                        }
                        else
                            converted.setUpperBoundType(RangeValueBoundType.noBound);

                        fieldValues.add(converted);
                    }
                    else
                    {
                        IParameterFieldDiscreteValue converted = new ParameterFieldDiscreteValue();
                        // A value that cannot be converted becomes null here instead of throwing.
                        Object fromValue = convertValue(filterValue, paraField.getType());
                        converted.setValue(fromValue);
                        fieldValues.add(converted);
                    }
                }
                paraField.setCurrentValues(fieldValues);
                filtered.addElement(paraField);
            }

            // apply to report state
            reportStateInfo.setParameterFields(filtered);
        }
        catch (ReportSDKExceptionBase e)
        {
        }
    }


    /**
     * Apply Sort Order to the report state info object
     */
    private void applySortOrder()
    {
        // create corresponding SortInfos
        SortInfos sorts = new SortInfos();
        // sortSpecs must be a List; the sort infos are always replaced, so an empty list clears
        // any earlier sorts.
        for (Iterator I = ((List) sortSpecs).iterator(); I.hasNext();)
        {
            SortSpec s = (SortSpec) I.next();

            // build new entry
            SortInfo p = new SortInfo();
            p.setSortFieldName(s.sortFieldName);
            p.setGroupNumber(s.groupNumber);
            p.setSortDirection(s.isAscending() ? SortDirection.ascendingOrder : SortDirection.descendingOrder);

            // add it
            sorts.addElement(p);
        }

        // apply to report state
        reportStateInfo.setInteractiveSortInfos(sorts);
    }


    /**
     * Check whether two names refer to the same thing (normalize empty names to
     * nulls)
     * 
     * @param name1
     *            one name
     * @param name2
     *            another name
     * @return true if both names are the same
     */
    private static boolean namesMatch(String name1, String name2)
    {
        // Empty names are turned into null so that "" and null count as the same report; other
        // names compare without case.
        if (name1 != null && name1.length() == 0)
            name1 = null;
        if (name2 != null && name2.length() == 0)
            name2 = null;

        if (name1 == null)
            return (name2 == null);
        else
            return name1.equalsIgnoreCase(name2);
    }


    /**
     * Validate limit values if provided in the parameter field to make sure
     * they pass basic validation checks. If not, set them to null value.
     * 
     * @param field
     *            the parameter field to clamp the limits of.
     */
    static void clampParameterLimits(ParameterField field)
    {
        int valueKind = toValueKind(field.getType());

        // clamp minimum
        IParameterFieldDiscreteValue limit = field.getMinimumValue();
        if (limit != null)
        {
            // Kind 4 covers string fields and unknown types, which use the unkinded minimum and
            // maximum checks; every other kind is checked against its own bounds.
            if (valueKind == 4)
            {
                // A limit that fails the check is dropped rather than corrected, which leaves that
                // side of the field unbounded.
                if (ParameterValue.validateMinimum(limit.getValue()) == null)
                    field.setMinimumValue(null);
            }
            else
            {
                if (ParameterValue.validateLowerBound(limit.getValue(), valueKind) == null)
                    field.setMinimumValue(null);
            }
        }

        // clamp maximum
        limit = field.getMaximumValue();
        if (limit != null)
        {
            if (valueKind == 4)
            {
                if (ParameterValue.validateMaximum(limit.getValue()) == null)
                    field.setMaximumValue(null);
            }
            else
            {
                if (ParameterValue.validateUpperBound(limit.getValue(), valueKind) == null)
                    field.setMaximumValue(null);
            }
        }
    }


    /**
     * Converts the Report SDK's field type to this viewer's notion of a value
     * type.
     * 
     * @param type
     *            the field type
     * @return the value kind to be assigned a ParameterValue.
     */
    static int toValueKind(FieldValueType type)
    {
        // SDK type codes 0 through 6 all map to kind 0 and code 7 to kind 1; any code not listed
        // falls back to 4, the string kind.
        switch (type.value())
        {
        case 11:
            return 4;

        case 8:
            return 2;

        case 10:
            return 6;

        case 9:
            return 3;

        case 15:
            return 5;

        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            return 0;

        case 7:
            return 1;

        default:
            return 4;
        }
    }


    /**
     * Converts the internal parameter value storage to a value object for the
     * Report Source.
     * 
     * @param value
     *            internal parameter value storage
     * @param fieldType
     *            the type of input field ("valueType")
     * @return the converted value as a transportable object
     */
    private Object convertValue(ParameterValue value, FieldValueType fieldType)
    {
        // A missing from-value gives null for every type, before the type is looked at.
        if (value.getFromValue() == null)
            return null;

        DateFormat dateFormat;
        Object datum;

        switch (fieldType.value())
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            try
            {
                // All numeric types, 0 through 7, are sent as Double; text that does not parse
                // gives null.
                return Double.valueOf(value.getFromValue());
            }
            catch (NumberFormatException ex)
            {
                return null;
            }

        case 11:
            return value.getFromValue();

        case 9:
            // Dates are parsed from the formatted text, not the raw value, using the default time
            // zone, so "2024-3-5" and "2024-03-05" both work. The formats are lenient, so a date
            // such as month 13 rolls over instead of failing.
            dateFormat = new SimpleDateFormat("yyyy-M-d");
            try
            {
                datum = dateFormat.parse(value.getFromFormatted());
            }
            catch (ParseException e1)
            {
                return null;
            }
            return datum;

        case 10:
            // A time parses onto the 1970-01-01 epoch date, so "9:5:0" gives 09:05:00 on that day.
            dateFormat = new SimpleDateFormat("H:m:s");
            try
            {
                datum = dateFormat.parse(value.getFromFormatted());
            }
            catch (ParseException e1)
            {
                return null;
            }
            return datum;

        case 15:
            dateFormat = new SimpleDateFormat("yyyy-M-d H:m:s");
            try
            {
                datum = dateFormat.parse(value.getFromFormatted());
            }
            catch (ParseException e1)
            {
                return null;
            }
            return datum;

        case 8:
            // Only "true" or "false", in any case, are accepted; any other text gives null.
            if (value.getFromValue().equalsIgnoreCase("True"))
                return Boolean.TRUE;
            else if (value.getFromValue().equalsIgnoreCase("False"))
                return Boolean.FALSE;

            return null;

        default:
            return null;
        }
    }


    /** Store the SDKException to be thrown later */
    void setPendingException(ReportSDKExceptionBase e)
    {
        pendingException = e;
    }


    /**
     * Throw the pending exception, if any, and clear it.
     * 
     * @throws ReportSDKExceptionBase
     *             exception that was pending
     */
    public void throwPendingException() throws ReportSDKExceptionBase
    {
        // The field is cleared before the throw, so each stored exception is thrown at most once.
        ReportSDKExceptionBase pending = pendingException;
        pendingException = null;
        if (pending != null)
            throw pending;
    }


    /**
     * @see com.torvevia.crystalreports.viewer.core.ReportChannel#reset()
     */
    public void reset()
    {
        super.reset();
        // The flags are set again after super.reset, which may have cleared them; the state object
        // is replaced only when resetState is set.
        setFlags(2816);
        if (resetState)
        {
            // reset the current state info object to its default
            reportStateInfo = new ReportStateInfo();
        }
    }
}
