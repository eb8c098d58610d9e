// Stand-in for the report engine SDK (not served by any registry): an event telling which report object was added, changed or removed.
package com.dranetor.sdk.occa.report.application;

public class AdvancedClientDocumentEvent extends ClientDocumentEvent
{
	private final ClientDocumentChangeType changeType;
	private final String objectName;
	private final String hostName;

	public AdvancedClientDocumentEvent(Object source, String reportName, ClientDocumentChangeType changeType, String objectName, String hostName)
	{
		super(source, reportName);
		this.changeType = changeType;
		this.objectName = objectName;
		this.hostName = hostName;
	}

	public ClientDocumentChangeType getChangeType()
	{
		return changeType;
	}

	/** The name of the changed object (a group's index for group changes). */
	public String getObjectName()
	{
		return objectName;
	}

	/** The name of the object holding the changed one (the area of a section, the section of a report object). */
	public String getHostName()
	{
		return hostName;
	}
}
