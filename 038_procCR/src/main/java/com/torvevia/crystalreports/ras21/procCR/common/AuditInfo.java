package com.torvevia.crystalreports.ras21.procCR.common;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IAuditEvents;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IProvidedImplFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Audit events gathered while one request is processed, with the report they concern. The events
 * are handed to the host's audit events by collectEvents; a failure marks all of them failed.
 */
public class AuditInfo
{
    /**
     * One pending audit event: its type id and detail text.
     */
    private static final class Event
    {
        final int nEventTypeId;
        final String sDetails;

        Event(int i_nEventTypeId, String i_sDetails)
        {
            nEventTypeId = i_nEventTypeId;
            sDetails = i_sDetails;
        }
    }

    private final IProvidedImplFactory m_providedImplFactory;
    private final String m_sReportName;
    private final String m_sObjectName;
    private final boolean m_bIsInstance;
    private final Locale m_locale;

    /**
     * Events are kept in insertion order, and collectEvents hands them on in that order.
     */
    private final List<Event> m_events = new ArrayList<Event>();
    /**
     * Auditing is on by default; only setIsAuditingRequired(false) suppresses collectEvents.
     */
    private boolean m_bIsAuditingRequired = true;
    /**
     * One status covers the whole request: success until setAllEventsStatus(false) is called.
     */
    private boolean m_bAllEventsStatus = true;
    private String m_sAllEventsErrorMsg = null;

    public AuditInfo(IProvidedImplFactory i_providedImplFactory, String i_sReportName, String i_sObjectName,
                     boolean i_bIsInstance, Locale i_locale)
    {
        m_providedImplFactory = i_providedImplFactory;
        m_sReportName = i_sReportName;
        m_sObjectName = i_sObjectName;
        m_bIsInstance = i_bIsInstance;
        m_locale = i_locale;
    }

    public void addEvent(int i_nEventTypeId, String i_sDetails)
    {
        m_events.add(new Event(i_nEventTypeId, i_sDetails));
    }

    public int getEventCount()
    {
        return m_events.size();
    }

    public void setIsAuditingRequired(boolean i_bIsAuditingRequired)
    {
        m_bIsAuditingRequired = i_bIsAuditingRequired;
    }

    public void setAllEventsStatus(boolean i_bSucceeded)
    {
        m_bAllEventsStatus = i_bSucceeded;
    }

    public void setAllEventsErrorMsg(String i_sErrorMsg)
    {
        m_sAllEventsErrorMsg = i_sErrorMsg;
    }

    /**
     * Adds the gathered events to the host's audit events: status 0 for success and 1 for failure,
     * the details naming the report and, on failure, the error message. Nothing is added when
     * auditing is not required for this request or there is no target.
     */
    public void collectEvents(IAuditEvents io_auditEvents)
    {
        // The events are not cleared here, so a second call adds them again.
        if (!m_bIsAuditingRequired || null == io_auditEvents)
            return;

        for (Event event : m_events)
        {
            StringBuilder details = new StringBuilder();
            details.append("report=").append(m_sReportName);
            details.append(";object=").append(m_sObjectName);
            details.append(";instance=").append(m_bIsInstance);
            // A null event detail is left out, but null report or object names are written as
            // "null".
            if (null != event.sDetails)
                details.append(';').append(event.sDetails);
            // The error text is added only on failure, and only when one was set; a message set
            // while succeeding is ignored.
            if (!m_bAllEventsStatus && null != m_sAllEventsErrorMsg)
                details.append(";error=").append(m_sAllEventsErrorMsg);
            // For example, report Sales, object Q1, not an instance, with a view event of size=10
            // on success gives "report=Sales;object=Q1;instance=false;size=10" with status 0.
            io_auditEvents.addEvent(event.nEventTypeId, m_bAllEventsStatus ? 0 : 1, details.toString());
        }
    }

    public IProvidedImplFactory getProvidedImplFactory()
    {
        return m_providedImplFactory;
    }

    public Locale getLocale()
    {
        return m_locale;
    }
}
