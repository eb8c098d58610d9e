/*
 * Holds the per-request state that request processing reads and updates: three stage-completion
 * flags, two base-report snapshots, the parameter list, a query string and the report job. Fields
 * start as false or null and change only through their setters. BaseReportInfo bundles a report's
 * document timestamp, paths, sharing settings and properties into a single value. There is no
 * locking here, so one instance is meant to be shared only where callers arrange their own
 * synchronization.
 */
package com.torvevia.crystalreports.ras21.procCR.processing;

import com.torvevia.crystalreports.ras21.procCR.processing.engine.ICRJob;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.ReportProperties;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.UserSpecificReportProperties;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.DocumentSharingSettings;
import com.dranetor.sdk.occa.report.data.IParameterField;

import java.util.Date;
import java.util.List;

/**
 * RequestProcessing-related state, needed both for request processing and
 * for gathering RequestProcessingActions.
 */
public class RequestProcessingState
{
	//// Nested Interfaces/Classes
    static public class BaseReportInfo
    {
        //// Public methods
        public BaseReportInfo(Date i_documentTimestamp, String i_sSourceFilePath, String i_sReportRealName,
                DocumentSharingSettings i_documentSharingSettings, ReportProperties i_reportProperties,
                UserSpecificReportProperties i_userSpecificProperties)
        {
            // Arguments are stored exactly as given, with no null checks or copying, so a null
            // timestamp or property set passes straight through to the public fields.
            documentTimestamp = i_documentTimestamp;
            sSourceFilePath = i_sSourceFilePath;
            sReportRealName = i_sReportRealName;
            documentSharingSettings = i_documentSharingSettings;
            reportProperties = i_reportProperties;
            userSpecificProperties = i_userSpecificProperties;
        }
        
        /**
         * All fields are final, so a snapshot cannot be edited after construction; to record
         * changed report info, build a new BaseReportInfo and pass it to a setter.
         */
        public final Date documentTimestamp;
        public final String sSourceFilePath;
        public final String sReportRealName;
        public final DocumentSharingSettings documentSharingSettings;
        public final ReportProperties reportProperties;
        public final UserSpecificReportProperties userSpecificProperties;
    }
    
    //// Public methods
    public void setCompletedOpenDocumentStageRefresh()
    {
        // The flag can only go from false to true: no method in this class clears it, so a fresh
        // state object is needed to track a new refresh.
        m_bCompletedOpenDocumentStageRefresh = true;
    }
    public boolean getCompletedOpenDocumentStageRefresh()
    {
        return m_bCompletedOpenDocumentStageRefresh;
    }
    
    public void setCompletedDataStageRefresh()
    {
        m_bCompletedDataStageRefresh = true;
    }
    public boolean getCompletedDataStageRefresh()
    {
        return m_bCompletedDataStageRefresh;
    }
    
    public void setCompletedAnalysisStageRefresh()
    {
        m_bCompletedAnalysisStageRefresh = true;
    }
    public boolean getCompletedAnalysisStageRefresh()
    {
        return m_bCompletedAnalysisStageRefresh;
    }
    
    public void setLatestBaseReportInfo(BaseReportInfo i_baseReportInfo)
    {
        // Stored by reference; until this is called, getLatestBaseReportInfo returns null.
        m_latestBaseReportInfo = i_baseReportInfo;
    }
    public BaseReportInfo getLatestBaseReportInfo()
    {
        return m_latestBaseReportInfo;
    }
    
    public void setCurrentBaseReportInfo(BaseReportInfo i_baseReportInfo)
    {
        m_currentBaseReportInfo = i_baseReportInfo;
    }
    public BaseReportInfo getCurrentBaseReportInfo()
    {
        return m_currentBaseReportInfo;
    }
	
	public List<IParameterField> getParameters()
	{
		return m_parameters;
	}
	
	public void setParameters(List<IParameterField> parameters)
	{
		// The list is kept by reference, not copied, so later changes the caller makes to it show
		// up through getParameters.
		m_parameters = parameters;
	}

	public String getQueryInfo()
	{
		return m_queryInfo;
	}
	
	public void setQueryInfo(String queryInfo)
	{
		m_queryInfo = queryInfo;
	}
    
    public ICRJob getReportJob()
    {
        return m_reportJob;
    }
    
    public void setReportJob(ICRJob job)
    {
        m_reportJob = job;
    }
    
	//// private stuff below
	private boolean m_bCompletedOpenDocumentStageRefresh = false;
    private boolean m_bCompletedDataStageRefresh = false;
    private boolean m_bCompletedAnalysisStageRefresh = false;
    
    /**
     * Latest and current info are held in separate slots, and either may be null independently of
     * the other.
     */
    private BaseReportInfo m_latestBaseReportInfo = null;
    private BaseReportInfo m_currentBaseReportInfo = null;
    
    private List<IParameterField> m_parameters = null;

    private String m_queryInfo = null;
    
    private ICRJob m_reportJob = null;
}
