// Stand-in for the hosting report server (not served by any registry): the audit events of a request.
package com.torvevia.ras21.processingsubsystem.host;

import java.util.ArrayList;
import java.util.List;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IAuditEvents;

public class AuditEvents implements IAuditEvents {
	private final List<String> m_events = new ArrayList<String>();

	public void addEvent(int i_eventTypeId, int i_status, String i_details) {
		m_events.add(i_eventTypeId + ":" + i_status + ":" + i_details);
	}

	public List<String> getEvents() {
		return m_events;
	}
}
