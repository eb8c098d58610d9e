/*
 * Declares what a viewer host provides to the core: localized strings, browser and document URL
 * queries, error, warning and normal messages, document display, reset and restart, and request
 * start and end notices.
 */
package com.torvevia.crystalreports.viewer.core;

import java.net.URL;

public abstract interface ViewerContext
{
  public abstract CoreStrings getCoreStrings();

  public abstract boolean isRunningInBrowser();

  public abstract URL getDocumentURL();

  public abstract void showErrorMessage(String paramString);

  public abstract void showNormalMessage(String paramString);

  public abstract void showWarningMessage(String paramString);

  public abstract void clearMessage();

  public abstract void showDocument(URL paramURL);

  public abstract void showDocument(URL paramURL, String paramString);

  public abstract void reset();

  public abstract void restart();

  public abstract void requestStarted(URL paramURL, String paramString);

  public abstract void requestEnded(URL paramURL, String paramString);
}
