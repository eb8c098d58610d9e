package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.Viewer;

import javax.swing.JRootPane;

/**
 * Callbacks the viewer UI exposes; it extends Viewer, so it can be passed wherever a Viewer is
 * expected.
 */
public interface ViewerUI extends Viewer {
	public JRootPane getRootPane();			// for Swing dialogs
	/**
	 * Returns the ViewerApplet that holds the localized strings and the error table.
	 */
	public ViewerApplet getViewerStrings();	// string and error bundles

	// interactive parameter properties
	public int getZoomFactor();

	// interactive parameter events
	public void groupWidthChanged(boolean changed);
	public void zoomFactorChanged(int zoomFactor);

	// report data events
	public void currentPageNumberChanged(int pageNumber);
	public void lastPageNumberChanged(int pageNumber);
	public void lastPageNumberKnownChanged(boolean knowWholeReport);
	public void busyChanged(boolean busy);

	// search parameter events
	public void searchTextChanged(String searchText);
	public void selectionFormulaChanged(String selectionFormula);
	public void reportParameterChanged(String report);

	// view management
	public void viewOpened(String report);
	public void viewActivated(String report);
	public void viewClosed(String report);
}
