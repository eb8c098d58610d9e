package com.dranetor.ReportViewer;

/**
 * Callbacks that a platform adapter can invoke on the viewer.
 */
interface ViewerActions
{
   /**
    * Show the about dialog.
    */
   public void showAbout();

   /**
    * Reset the viewer.
    */
   public void reset();

   /**
    * Exit the viewer.
    */
   public boolean exitViewer();
}
