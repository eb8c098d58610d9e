// Stand-in for the report server's processing-subsystem SDK (not served by any registry): the audit events a request produced.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided;

import java.util.List;

public interface IAuditEvents {
	void addEvent(int i_eventTypeId, int i_status, String i_details);

	List<String> getEvents();
}
