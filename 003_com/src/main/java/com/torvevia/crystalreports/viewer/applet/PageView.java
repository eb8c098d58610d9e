/*
 * Page operations the viewer calls on its page view: navigation, scrolling, search, zoom,
 * printing, reloading and display switches. PagePanel implements them against a ReportSession.
 */
package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.PageFilter;

/**
 * Methods for the panel actually displaying the report pages.
 */
public interface PageView
{
    String getCurrentPageName();
    /**
     * In PagePanel, factor is a percentage, or -1 for fit page and -2 for fit width.
     */
    void setZoomFactor(int factor);
    int getPageNumber();
    void showFirstPage(boolean forceReset);
    void showLastPage(boolean forceReset);
    void showPreviousPage();
    void showNextPage();
    void showPageNumber(int pageNumber);
    /**
     * Scrolls by a block and moves to the adjacent page at the edge.
     */
    void scrollUpOrPreviousPage();
    void scrollDownOrNextPage();
    void navigateTo(PageFilter locator);
    void findText(String query);
    void findNext(String query);
    String getTextQuery();
    String getSearchText();
    boolean setParameterValues(String args[]);
    void printPage();
    void setDrillDownEnabled(boolean state);
    boolean reloadPage(boolean parmsOnly);
    void loadFirstPage();
    void resetViewer();
    void clearPage();
    void setHyperlinksEnabled(boolean state);
    void setHighlightEnabled(boolean state);
    void setToolTipsEnabled(boolean state);
}
