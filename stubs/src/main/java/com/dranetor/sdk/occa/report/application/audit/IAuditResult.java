// Stand-in for the report engine SDK (not served by any registry): what the engine reports for auditing a request.
package com.dranetor.sdk.occa.report.application.audit;

public interface IAuditResult
{
	/** Whether the request read the report's data from its database. */
	boolean getDataRefreshed();
}
