// Stand-in for the report engine SDK (not served by any registry): listener of changes to the objects of a report.
package com.dranetor.sdk.occa.report.application;

public interface IAdvancedClientDocumentEventListener extends java.util.EventListener
{
	void onAdded(AdvancedClientDocumentEvent event);

	void onChanged(AdvancedClientDocumentEvent event);

	void onRemoved(AdvancedClientDocumentEvent event);
}
