package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.TotallerGroup;

/**
 * 
 * Interface implemented by the objects responsible for the layout of the 
 * report pages and sections.
 * 
 */
public interface PanelControl
{
	
	/**
	 * Returns the page to be shown.
	 * 
	 * @return The page number.
	 */
	int getCurrentPageNumber();
	
	
	/**
	 * Returns the current last page of the report.
	 * 
	 * @return The last page number.
	 */
	int getLastPageNumber();
	
	
	/**
	 * Shows a specified page.
	 * 
	 * @param a_pageNumber Page to be shown.
	 */
	void setCurrentPageNumber(int a_pageNumber);
	
	
	/**
	 * Gets busy, or clears busy after something that got busy.
	 * 
	 * @param a_busy true to get busy, false to clear busy.
	 */
	void setBusy(boolean a_busy);
	
	
	/**
	 * Shows the next page.
	 */
	void showNextPage();
	
	
	/**
	 * Shows the previous page.
	 */
	void showPreviousPage();	
	
	
	/**
	 * Lays out and redraws the current view.
	 */
	void refreshView();
	
	
	/**
	 * Binds a source of data managed by a totaller to the panels.
	 * 
	 * @param a_source Data to be laid-out in the panels.
	 */
	void setReportSource(TotallerGroup a_source);
	
}
