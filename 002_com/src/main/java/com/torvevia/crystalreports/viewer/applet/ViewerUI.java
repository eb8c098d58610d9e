package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.ViewerContext;

import java.net.URL;

/**
 * Interface implemented by components accessed by the viewer objects, to get 
 * access to its context and viewer events.
 * 
 */
public interface ViewerUI extends ViewerContext
{

	/**
	 * Returns the strings for the viewer.
	 * 
	 * @return The strings used in the viewer.
	 */
	LocaleSource getViewerStrings();

	/**
	 * Returns the zoom setting of the context, in percent.
	 * 
	 * @return The zoom as a percentage.
	 */
	int getZoomFactor();

	/**
	 * Shows a tip message for the context.
	 * 
	 * @param a_message Message to be shown.
	 */
	void showTip(String a_message);

	/**
	 * Notifies that the width of the group panel changed.
	 * 
	 * @param a_show Whether the group panel should now be displayed.
	 */
	void groupWidthChanged(boolean a_show);

	/**
	 * Notifies that the zoom factor has changed.
	 * 
	 * @param a_zoom New zoom factor.
	 */
	void zoomFactorChanged(int a_zoom);

	/**
	 * Notifies that the current page number has changed.
	 * 
	 * @param a_pageNumber The new page number.
	 */
	void currentPageNumberChanged(int a_pageNumber);

	/**
	 * Notifies that the last page number has changed.
	 * 
	 * @param a_pageNumber The new page number.
	 */
	void lastPageNumberChanged(int a_pageNumber);

	/**
	 * Notifies that the last page number of the report is known.
	 * 
	 * @param a_knownFlag true if the last page number is known.
	 */
	void lastPageNumberKnownChanged(boolean a_knownFlag);

	/**
	 * Notifies that the context has started or stopped a long-running
	 * operation.
	 * 
	 * @param a_busy True if the current activity should be shown, false to
	 * indicate that the activity is complete.
	 */
	void busyChanged(boolean a_busy);

	/**
	 * Notifies that the text of a search operation changed.
	 * 
	 * @param a_text Text to be searched for.
	 */
	void searchTextChanged(String a_text);
	
	/**
	 * Notifies that the selection formula changed.
	 * 
	 * @param a_selection The new selection formula.
	 */
	void selectionFormulaChanged (String a_selection);

	/**
	 * Notifies that a report parameter of this viewer has changed.
	 * 
	 * @param a_parameter Name of the parameter that changed.
	 */
	void reportParameterChanged(String a_parameter);

	/**
	 * Notifies that a view has been opened.
	 * 
	 * @param a_viewName The view that opened.
	 */
	void viewOpened(String a_viewName);

	/**
	 * Notifies that a view has been selected.
	 * 
	 * @param a_viewName The view that was selected.
	 */
	void viewActivated(String a_viewName);

	/**
	 * Notifies that a view has been closed.
	 * 
	 * @param a_viewName The view that was closed.
	 */
	void viewClosed(String a_viewName);

	/**
	 * Notifies that an outside hyperlink was clicked.
	 * 
	 * @param a_URL The hyperlink that was clicked.
	 */
	void hyperlinkClicked(URL a_URL);	

}
