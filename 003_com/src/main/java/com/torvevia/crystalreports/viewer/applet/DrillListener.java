/*
 * Declares the operations that a toolbar host calls on the report controller. These cover page
 * navigation, zoom, refresh, print, export, text search, stop, drill-down and group-tree state. It
 * also declares the queries the host reads to decide which controls to enable: page numbers,
 * whether the last page is known, busy state, export availability and group counts.
 */
package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.PageFilter;
import com.torvevia.crystalreports.viewer.core.PageHit;
import com.torvevia.crystalreports.viewer.core.ReportElement;

public interface DrillListener {
   void drillDown();

   void setPageRange(int page, int x, int y);

   void setPageState(int page, int x, int y);

   void setDocumentPart(PageFilter filter);

   void setViewState(ReportElement element);

   void setReportSource(PageHit hit);

   int getPageCount();

   void refresh();

   int getSavedPageCount();

   int getGroupCount();

   /**
    * ViewerHost.toggleGroupTree passes 0 here when getGroupCount is nonzero, and otherwise passes
    * the count it saved earlier.
    */
   void setSavedPageCount(int count);

   void setGroupTreeState(boolean visible, boolean expanded);

   void setZoomFactor(int zoomFactor);

   void setRefreshing(boolean refreshing);

   void interact();

   void showTree();

   void hideTree();

   void toggleTree();

   boolean isLastPageNumberKnown();

   void print();

   boolean isExportEnabled();

   void exportDocument();

   int getCurrentPageNumber();

   int getLastPageNumber();

   void firstPage();

   void lastPage();

   void previousPage();

   void nextPage();

   void gotoPage(int pageNumber);

   void setPartSelection(PageFilter filter);

   void findText(String text);

   String getSearchText();

   void selectPart(PageFilter filter);

   boolean isBusy();

   void stop();
}
