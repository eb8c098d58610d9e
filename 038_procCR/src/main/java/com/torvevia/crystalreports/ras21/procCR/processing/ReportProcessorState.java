package com.torvevia.crystalreports.ras21.procCR.processing;

import com.torvevia.crystalreports.ras21.procCR.interfaces.IDesignTimeStateKey;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IRunTimeState;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.ICRJob;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.ReportProperties;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.DocumentSharingSettings;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.InfoStoreRunTimeState;
import com.dranetor.sdk.occa.report.data.IParameterField;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *  State for a RequestProcessor or DataInstanceProcessor
 */
public class ReportProcessorState
{

    //// Public Methods
    
    //// Document-related information
    public void setDocumentFileInfo(DocumentFileInfo i_documentFileInfo)
    {
        m_documentFileInfo = i_documentFileInfo;
    }
    public DocumentFileInfo getDocumentFileInfo()
    {
        return m_documentFileInfo;
    }
    
    public void setIsInstance(boolean bIsInstance)
    {
    	m_bIsInstance = bIsInstance;
    }
    
    public boolean getIsInstance()
    {
    	return m_bIsInstance;
    }

    public List<IParameterField> getCurrentParameterValues()
    {
        return m_currentParameterValues;
    }

    public void setCurrentParameterValues(List<IParameterField> paramValues)
    {
        m_currentParameterValues = paramValues;
    }
    
    public long getLastAuditTimestamp()
    {
        return m_lastAuditTimestamp;
    }
    
    public void setLastAuditTimestamp(long auditTimestamp)
    {
        m_lastAuditTimestamp = auditTimestamp;
    }

    //// Report job-related information
    public void setReportJob(ICRJob i_reportJob)
    {
        m_reportJob = i_reportJob;
    }
    public ICRJob getReportJob()
    {
        return m_reportJob;
    }
    
    //// Document-for-sharing-related information
    public void setDocumentTimestampForSharing(Date i_documentTimestamp)
    {
        m_documentTimestampForSharing = i_documentTimestamp;
    }
    public Date getDocumentTimestampForSharing()
    {
        return m_documentTimestampForSharing;
    }
    public void setDocumentSharingSettings(DocumentSharingSettings i_docSharingSettings)
    {
        m_documentSharingSettings = i_docSharingSettings;
    }
    public DocumentSharingSettings getDocumentSharingSettings()
    {
        return m_documentSharingSettings;
    }
    public void setBaseReportProperties(ReportProperties i_reportProperties)
    {
        m_baseReportProperties = i_reportProperties;
    }
    public ReportProperties getBaseReportProperties()
    {
        return m_baseReportProperties;
    }
    
    // Whether the connected report has had its report data (e.g. DataSource,
    // DataDefinition) discarded because the corresponding associated 
    // ApplyDesignTimeState request was executed on a cloned base report job 
    public void setHasDiscardedData(boolean i_bHasDiscardedData)
    {
        m_bHasDiscardedData = i_bHasDiscardedData;
    }
    public boolean getHasDiscardedData()
    {
        return m_bHasDiscardedData;
    }
    
    // Whether the connected report uses a cloned base report job (which in 
    // turn might own a data instance report job) as its report job 
    public void setUsesClonedReportJob(boolean i_bUsesClonedReportJob)
    {
        m_bUsesClonedReportJob = i_bUsesClonedReportJob;
    }
    public boolean getUsesClonedReportJob()
    {
        return m_bUsesClonedReportJob;
    }
    
    // A DataInstanceProcessor that owns a data instance cloned report job
    // as a report job returns true from this method. Other report processors 
    // can return either true or false
    public void setIsDataInstanceProcessor(boolean i_bIsDataInstanceProcessor)
    {
        m_bIsDataInstanceProcessor = i_bIsDataInstanceProcessor;
    }
    public boolean getIsDataInstanceProcessor()
    {
        return m_bIsDataInstanceProcessor;
    }
    
    //// Processing-related information
    public void setClientRunTimeState(IRunTimeState i_clientRunTimeState)
    {
        m_clientRunTimeState = i_clientRunTimeState;
    }
    public IRunTimeState getClientRunTimeState()
    {
        return m_clientRunTimeState;
    }
    
    public void setInfoStoreRunTimeState(InfoStoreRunTimeState i_infoStoreRunTimeState)
    {
        m_infoStoreRunTimeState = i_infoStoreRunTimeState;
    }
    public InfoStoreRunTimeState getInfoStoreRunTimeState()
    {
        return m_infoStoreRunTimeState;
    }
    
    public void setDesignTimeStateKey(IDesignTimeStateKey i_designTimeStateKey)
    {
        m_designTimeStateKey = i_designTimeStateKey;
    }
    public IDesignTimeStateKey getDesignTimeStateKey()
    {
        return m_designTimeStateKey;
    }
    
    public void setSavedResultObject(Object i_resultObject)
    {
        m_savedResultObject = i_resultObject;
    }
    public Object getSavedResultObject()
    {
        return m_savedResultObject;
    }
    
    // Called before working with a processing request; a state-changing
    // request gets exclusive access, other requests may run concurrently
    public void beginSync(boolean i_bStateChange)
    {
        // All counters and flags below are read and written only while holding m_sync, and every
        // waiter rechecks its condition after wait(), so one notifyAll wakes everyone and each
        // decides again.
        synchronized(m_sync)
        {
            if (i_bStateChange)
            {
                // For a state change, we don't allow concurrent access
                // of any kind. That's why we require the number of
                // concurrent accesses be zero before we can exit
                while (m_numConcurrentAccesses > 0 || m_bIsBeingCloned || m_numPendingClones > 0)
                {
                    try
                    {
                        // An InterruptedException is swallowed and the loop rechecks, so
                        // interruption never ends the wait early.
                        m_sync.wait();
                    }
                    catch (InterruptedException except)
                    {
                    }
                }
                // Since we are doing a state change, we set this flag.
                // While it is set, other callers of beginSync and
                // beginCloneSync wait
                m_bIsDoingStateChange = true;
            }
            else
            {
                // For a non-state changing request, we allow concurrent
                // accesses but we require that there is no state change 
                // request in progress. That's why we wait here until no
                // state change request or clone request in progress
                while (m_bIsDoingStateChange || m_bIsBeingCloned || m_numPendingClones > 0)
                {
                    try
                    {
                        m_sync.wait();
                    }
                    catch (InterruptedException except)
                    {
                    }
                }
            }
            // At this point, we are either:
            // a) a state-changing request, with no other state change request,
            //    clone request or other request in progress
            // b) a non state-changing request, with no other state change
            //    request or clone request in progress
            m_numConcurrentAccesses++;
        }
    }
    
    /**
     * Until this is set to true, beginCloneSync returns false at once without waiting or changing
     * any state.
     */
    public void setJobIsReadyForClone(boolean i_bJobIsReadyForClone)
    {
        m_bJobIsReadyForClone = i_bJobIsReadyForClone;
    }
    
    // Called after finishing work with a processing request
    public void endSync()
    {
        synchronized (m_sync)
        {
            // Cleared unconditionally; this is harmless for a non-state-changing request because
            // none can hold access while a state change is in progress.
            m_bIsDoingStateChange = false;
            if (m_numConcurrentAccesses > 0)
            {
                m_numConcurrentAccesses--;
            }
            else
            {
                // An unmatched endSync leaves the count at zero instead of going negative; it is
                // logged and still wakes the waiters.
                LOGGER.assertLog(false, "endSync: Request count is not correct");
            }
            m_sync.notifyAll();
        }
    }
    
    // Called before the report job is cloned. This is where the
    // synchronization is done so that the clone has no state change
    // in progress. Returns whether the clone may proceed
    public boolean beginCloneSync(boolean i_bWaitToClone)
    {
        boolean bRet = false;
        synchronized (m_sync) 
        {
            if (m_bJobIsReadyForClone)
            {
                // Registering as pending before waiting makes beginSync callers hold back, so new
                // requests cannot keep the clone waiting.
                m_numPendingClones++;
                // With i_bWaitToClone false there is no wait; the clone is attempted right away or
                // refused.
                while (i_bWaitToClone && (m_bIsDoingStateChange || m_bIsBeingCloned))
                {
                    try
                    {
                        m_sync.wait();
                    }
                    catch (InterruptedException except)
                    {
                    }
                }
                // Decremented on every path after the wait, so the pending count always returns to
                // its prior value.
                m_numPendingClones--;
    
                if (0 == m_numConcurrentAccesses && (!m_bIsDoingStateChange) && (!m_bIsBeingCloned))
                {
                    m_bIsBeingCloned = true;
                    bRet = true;
                }
                else
                {
                    // A waiting caller is granted the clone even when m_numConcurrentAccesses is
                    // nonzero; a non-waiting caller gets it only when no request, state change or
                    // clone is active.
                    if (i_bWaitToClone)
                    {
                        m_bIsBeingCloned = true;
                        bRet = true;
                    }
                    else
                    {
                        bRet = false;
                    }
                }
            }
        }
        // When this is true the caller must call endCloneSync, or every later beginSync and clone
        // blocks.
        return bRet;
    }
    
    // Called when a clone operation is finished 
	public void endCloneSync()
    {
        synchronized(m_sync)
        {
            // Wakes both beginSync callers and queued clones that were blocked by the clone flag.
            m_bIsBeingCloned = false;
            m_sync.notifyAll();
        }
    }
    
    //// private stuff below
    private static final Logger LOGGER = Logger.getLogger(ReportProcessorState.class.getName());

    /**
     * All the state fields below are plain fields with no locking; only the synchronization
     * counters are guarded by m_sync.
     */
    private DocumentFileInfo m_documentFileInfo = null;
    
    private ICRJob m_reportJob = null;

    private Date m_documentTimestampForSharing = null;
    private DocumentSharingSettings m_documentSharingSettings = null;
    private ReportProperties m_baseReportProperties = null;
    
    // Whether the connected report had its report data (e.g. DataSource,
    // DataDefinition) discarded because the corresponding associated 
    // ApplyDesignTimeState request was executed on a cloned base report job 
    private boolean m_bHasDiscardedData = false;
    
    // Whether the connected report uses a cloned base report job (which in 
    // turn might own a data instance report job) as its report job 
    private boolean m_bUsesClonedReportJob = false;
    
    // Whether this state belongs to a DataInstanceProcessor that owns a
    // data instance cloned report job
    private boolean m_bIsDataInstanceProcessor = false;
    
    private IRunTimeState m_clientRunTimeState = null;
    private InfoStoreRunTimeState m_infoStoreRunTimeState = null;
    private IDesignTimeStateKey m_designTimeStateKey = null;
    private Object m_savedResultObject = null;
    
    private final Object m_sync = new Object();
    private int m_numConcurrentAccesses = 0;
    private boolean m_bIsDoingStateChange = false;
    private boolean m_bIsBeingCloned = false;
    private int m_numPendingClones = 0;
    private boolean m_bJobIsReadyForClone = false;
    
    private List<IParameterField> m_currentParameterValues = null;
    /**
     * Zero means no audit timestamp has been recorded.
     */
    private long m_lastAuditTimestamp = 0L;
    
    private boolean m_bIsInstance = false;
}
