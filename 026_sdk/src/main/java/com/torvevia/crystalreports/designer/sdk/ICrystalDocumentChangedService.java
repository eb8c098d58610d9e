package com.torvevia.crystalreports.designer.sdk;

/** A service which will notify about changes to the report document in the
 * editor.
 * 
 *
 */
public interface ICrystalDocumentChangedService {
	/**
	 * Registers a listener to be told whenever the editor's report document changes.
	 */
	void addDocumentChangedListener(ICrystalDocumentChangedListener listener);
	/**
	 * Stops change notifications to a listener that was added earlier.
	 */
	void removeDocumentChangedListener(ICrystalDocumentChangedListener listener );
}
