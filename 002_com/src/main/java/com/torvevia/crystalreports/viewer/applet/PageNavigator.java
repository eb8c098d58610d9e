/*
 * Declares the commands a report page view accepts: paging and zoom, record highlighting, two text
 * searches, parameter entry, printing, reloading, and switches for drill-down, hyperlinks and
 * tips.
 */
package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.PageKey;

public interface PageNavigator
{
   // Page Navigation
   public String getPageLabel();
   /**
    * ReportCanvas reads the value as a percent, or as -2 to fit the page width and -1 to fit the
    * whole page.
    */
   public void setZoom(int percent);

   public int getCurrentPageNumber();

   public void showFirstPage();
   public void refresh();
   public void showPreviousPage();
   public void showNextPage();
   public void showPage(int pageNumber);

   public void highlightRecord(PageKey key);
   /**
    * In ReportCanvas, findText and findTextNext are separate searches, and each call clears the
    * other's text and match index.
    */
   public void findText(String text);
   public void findTextNext(String text);
   public String getFindText();
   public String getSearchText();

   // Page Query
   public boolean applyParameters(String[] paramValues);

   public void print();

   // Drill Down
   public void setDrillEnabled(boolean enabled);

   // Resources / Memory Management
   public boolean reloadPage();
   public void refreshView();
   public void clearDocument();

   // Rollers
   public void setHyperlinksEnabled(boolean enabled);
   public void setTipsEnabled(boolean enabled);
}
