package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.PageFilter;

/**
 * Interface to the actions that a tab can perform.
 */
public interface TabActions {
   /**
    * Switches the tab between its busy and idle states.
    */
   public void setBusy( boolean busy );

   public void onRefresh();

   public void onStop();

   public void onClose();

   public void setGroupInfo( PageFilter groupInfo );
}
