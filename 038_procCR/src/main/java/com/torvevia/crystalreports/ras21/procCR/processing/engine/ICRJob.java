package com.torvevia.crystalreports.ras21.procCR.processing.engine;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public interface ICRJob {
    /*
     * Execute the request at the specified execution mode and context and return the result
     */
    public Object execute(
            int i_mode, 
            Object i_request, 
            String i_context, 
            Locale productLocale) throws PSSException;

    /*
     * Execute the request at the specified execution mode and context, delivering the result to the receiver
     */
    public void execute(
            int i_mode, 
            Object i_request, 
            String i_context, 
            Locale productLocale, 
            IProcResultReceiver i_resultReceiver) throws PSSException;

    /*
     * Create a persistent copy of this job's contents
     * 
     * @param i_name full path of file that will write the saved data
     */
    public void saveToCloneFile(String i_name, String i_context, Locale productLocale) throws PSSException;

    /*
     * Prepares this job for speculative processing
     */
    public void startSpeculativeProcessing(String i_context, Locale productLocale) throws PSSException;

    /**
     * Discards the current data of this job
     * 
     * @param i_context
     *            report context
     */
    public void discardCurrentData(String i_context, Locale productLocale) throws PSSException;

    /**
     * Applies saved report state; the flag selects whether cached data is reused.
     */
    public void setReportState(
                               IReportStateInfo i_reportStateInfo,
                               boolean i_useCachedData,
                               String i_context,
                               Locale productLocale)
                               throws PSSException;

    /**
     * Prepares the job for a new report instance, with the flag telling whether it comes from a
     * refresh.
     */
    public void handleNewInstance(boolean i_isRefresh, String i_context, Locale productLocale) throws PSSException;
    public ReportProperties getReportProperties(String i_context, Locale productLocale) throws PSSException;
    public List<IParameterField> getCurrentParameterValues(String i_context, Locale productLocale)
            throws PSSException;

    public List<IParameterField> getDefaultParameters(Locale productLocale) throws PSSException;

    public UserSpecificReportProperties getUserSpecificReportProperties(String i_context, Locale productLocale)
            throws PSSException;

    public Date getLastRefreshTime(Locale productLocale) throws PSSException;
    public void close();
}
