/*
 * Callback that receives events carrying the old and new report documents.
 */
package com.torvevia.crystalreports.designer.sdk;

public interface ICrystalDocumentChangedListener {
	void documentChanged(ICrystalDocumentChangedEvent event);
}
