/*
 * Implements ApplicationHandler with methods that do nothing: it only stores the client, and
 * canOpenURL and canOpenFile report false.
 */
package com.dranetor.ReportViewer;

import java.io.File;
import java.net.URL;

/**
 * Default application handler.
 * This class provides "no-op" versions of all the handler methods.
 */

class DefaultApplicationHandler implements ApplicationHandler
{
  /**
   * Protected, so subclasses can reach it; null until setClient is called.
   */
  protected ApplicationCallbacks  client;

  public void setClient(ApplicationCallbacks client)
  {
    this.client = client;
  }

  public void enablePreferences(boolean enabled)
  {
  }

  public boolean canOpenURL()
  {
    return false;
  }

  public void openURL(URL url)
  {
  }

  public void openURL(String url)
  {
  }

  public boolean canOpenFile()
  {
    return false;
  }

  public void openFile(File file)
  {
  }

  public void openFile(String filename)
  {
  }
}
