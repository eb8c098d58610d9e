/*
 * Command contract of a page viewer panel: moving between pages, scrolling that spills over into
 * the next or previous page, drill-down, two kinds of text search, zoom, printing and refresh.
 * PagePanel implements it, keeping separate remembered texts for searchForward and
 * findNextInstance, which getSearchText and getFindText return.
 */
package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.ReportNode;

public interface PageViewer {

	public abstract int getPageNumber();

	/**
	 * The flag asks for the view to also be scrolled to its top-left corner.
	 */
	public abstract void goToFirstPage(boolean scrollToTop);

	public abstract void goToLastPage(boolean scrollToBottom);

	public abstract void goToPreviousPage();

	public abstract void goToNextPage();

	public abstract void goToPage(int number);

	public abstract void scrollUpOrPreviousPage();

	public abstract void scrollDownOrNextPage();

	public abstract void drillDown(ReportNode node);

	public abstract void searchForward(String text);

	public abstract void findNextInstance(String text);

	public abstract String getSearchText();

	public abstract String getFindText();

	public abstract String getPageText();

	public abstract void setZoomFactor(int zoomFactor);

	public abstract boolean refreshWithParameters(String[] parameters);

	public abstract void printDocument();

	public abstract void setDrillEnabled(boolean enabled);

	public abstract boolean refreshPage();

	public abstract void showPageOne();

	public abstract void refreshView();

	public abstract void clearDocument();

	public abstract void setHyperlinksEnabled(boolean enabled);

	public abstract void setTooltipsEnabled(boolean enabled);
}
