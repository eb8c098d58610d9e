// Stand-in for the report engine SDK (not served by any registry): listener of a report client document's life cycle.
package com.dranetor.sdk.occa.report.application;

public interface IClientDocumentEventListener extends java.util.EventListener
{
	/** @return true to cancel the save */
	boolean preSaving(ClientDocumentEvent event);

	void onSaving(ClientDocumentEvent event);

	void onSaved(ClientDocumentEvent event);

	/** @return true to cancel the close */
	boolean preClosing(ClientDocumentEvent event);

	void onClosing(ClientDocumentEvent event);

	void onClosed(ClientDocumentEvent event);

	void onPropertyChanging(ClientDocumentEvent event);

	void onPropertyChanged(ClientDocumentEvent event);
}
