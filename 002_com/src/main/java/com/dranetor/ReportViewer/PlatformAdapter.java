package com.dranetor.ReportViewer;

/**
 * This interface defines the platform-specific functions that the viewer makes use of.
 */
interface PlatformAdapter
{
   /**
    * Set a reference to the client that is the 'receiver' of the events from this adapter.
    */
   void setClient(ViewerActions client);

   /**
    * Enable or disable the preferences option.
    */
   void enablePreferences(boolean enable);
}
