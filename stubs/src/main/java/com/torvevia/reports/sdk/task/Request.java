// Stand-in for the report engine's request task framework (not served by any registry): a request queued on a report.
package com.torvevia.reports.sdk.task;

import com.dranetor.client.helper.ISecurityContext;
import com.dranetor.xml.serialization.IXMLSerializable;

public interface Request {
	int getRequestId();

	int getOptions();

	String getRequestAgentId();

	ISecurityContext getSecurityContext();

	IXMLSerializable getRequestDetail();

	boolean getGetReportStateInfo();

	boolean getGetAuditInfo();

	String getClientRequestId();
}
