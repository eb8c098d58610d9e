package com.torvevia.crystalreports.designer.core;

import com.dranetor.sdk.occa.report.application.ClientDocumentEvent;
import com.dranetor.sdk.occa.report.application.IClientDocumentEventListener;

/**
 * Simple class that implements all methods of the <code>IClientDocumentEventListener</code> interface and provides
 * subclasses with behavior for these as no-ops.
 */
public class ClientDocumentEventListenerAdapter implements IClientDocumentEventListener
{
	/** No-op method */
	public boolean preSaving(ClientDocumentEvent event)
	{
		// No-op to allow SUCCESS (false means don't cancel)
		return false;
	}

	/** No-op method */
	public void onPropertyChanged(ClientDocumentEvent event)
	{
	}

	/** No-op method */
	public void onPropertyChanging(ClientDocumentEvent event)
	{
	}

	/** No-op method */
	public void onSaved(ClientDocumentEvent event)
	{
	}

	/** No-op method */
	public boolean preClosing(ClientDocumentEvent event)
	{
		// No-op to allow SUCCESS (false means don't cancel)
		return false;
	}

	/** No-op method */
	public void onSaving(ClientDocumentEvent event)
	{
	}

	/** No-op method */
	public void onClosing(ClientDocumentEvent event)
	{
	}

	/** No-op method */
	public void onClosed(ClientDocumentEvent event)
	{
	}

}
