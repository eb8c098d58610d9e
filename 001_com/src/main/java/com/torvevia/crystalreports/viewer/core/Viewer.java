/*
 * Callbacks the core uses to reach its host viewer. They cover localized strings, error, warning
 * and normal messages, document navigation, reset and restart, and notices when a request starts
 * and ends.
 */
package com.torvevia.crystalreports.viewer.core;

import java.net.URL;

/**
 * The services available from the host report viewer to the core.
 */
public interface Viewer {
	/**
	 * Locale-specific messages.
	 */
	public Errors getCoreStrings();

	public boolean isRunningInBrowser();

	public URL getDocumentURL();

	public void showErrorMessage(String errorMessage);

	public void showNormalMessage(String infoMessage);

	public void showWarningMessage(String warningMessage);

	public void clearMessage();

	public void hyperlinkClicked(URL documentURL);

	public void showDocument(URL documentURL);

	public void showDocument(URL url, String browserCommand);

	public void reset();

	public void restart();

	public void requestStarted(URL documentURL, String ticketName);

	public void requestEnded(URL documentURL, String ticketName);
}
