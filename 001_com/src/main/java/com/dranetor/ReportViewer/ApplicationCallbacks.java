package com.dranetor.ReportViewer;

/**
 * Callbacks for application-level items such as About, Preferences and Quit.
 */

interface ApplicationCallbacks
{
  /**
   * Called to handle the About item.
   */
  public void handleAbout();

  /**
   * Called to handle the Preferences item.
   */
  public void handlePreferences();

  /**
   * Called to see if the application should quit.  The method can return
   * true to allow the quit, or false to deny quitting.
   */
  public boolean handleQuit();
}
