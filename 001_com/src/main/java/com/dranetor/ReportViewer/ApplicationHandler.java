/*
 * Declares what a platform handler offers an ApplicationCallbacks client: enabling the Preferences
 * item, and opening URLs or files.
 */
package com.dranetor.ReportViewer;

import java.io.File;
import java.net.URL;

/**
 * Handler for application-level items; reports to an ApplicationCallbacks client.
 */

interface ApplicationHandler
{
  public void setClient(ApplicationCallbacks client);

  public void enablePreferences(boolean enabled);

  /**
   * Each opener has a typed and a String overload.
   */
  public boolean canOpenURL();
  public void openURL(URL url);
  public void openURL(String url);

  public boolean canOpenFile();
  public void openFile(File file);
  public void openFile(String filename);
}
