/*
 * Callbacks a page view uses to report page changes, navigation availability and page count.
 */
package com.torvevia.crystalreports.viewer.applet;

public interface PageStateListener
{
   public void notifyPageUpdated();
   public void setNavigationEnabled(boolean value);
   public void setPageCount(int count);
}
