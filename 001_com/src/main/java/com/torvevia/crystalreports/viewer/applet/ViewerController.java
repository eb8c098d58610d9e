/*
 * Contract through which viewer components drive navigation, zoom, printing, export, search and
 * group-tree actions. GroupTreePanel holds one. When a node is selected, it calls showPage for
 * level-0 nodes. It calls showNodeDetail for drill-down tokens, or for hidden levels while details
 * are shown, and openNode otherwise. When an expanded node with missing children is toggled, it
 * calls toggleNode.
 */
package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.ReportNode;
import com.torvevia.crystalreports.viewer.core.PageIdentifier;

public abstract interface ViewerController
{
	public abstract boolean isLastPageNumberKnown();

	public abstract boolean isBusy();

	public abstract boolean isLoaded();

	public abstract void printView();

	public abstract void setZoomFactor(int zoomFactor);

	public abstract int getGroupTreeWidth();

	public abstract int getCurrentPageNumber();

	public abstract int getLastPageNumber();

	public abstract int getCurrentTabIndex();

	public abstract int getThumbnailWidth();

	public abstract void setGroupTreeWidth(int width);

	public abstract void setGroupTreeEnabled(boolean enabled, boolean shown);

	public abstract void showNormalMessage();

	public abstract void reset();

	public abstract void showFirstPage();

	public abstract void showLastPage();

	public abstract void openNode(ReportNode node);

	/**
	 * For level-0 tree nodes, the group tree passes the owning report's type as this argument.
	 */
	public abstract void showPage(int pageNumber);

	public abstract void showPreviousPage();

	public abstract void showNextPage();

	public abstract void firstPage();

	public abstract void closeCurrentView();

	public abstract void refreshReport();

	public abstract void shutDown();

	public abstract void printReport();

	public abstract void searchForText(String text);

	public abstract String getFindText();

	public abstract void exportView();

	public abstract void refreshAllTabs();

	/**
	 * Drills down into the chart at the given point of the given page.
	 */
	public abstract void drillDownChart(int page, int x, int y);

	/**
	 * Drills down into the map at the given point of the given page.
	 */
	public abstract void drillDownMap(int page, int x, int y);

	public abstract void showReportInfo(PageIdentifier source);

	public abstract void showNodeDetail(ReportNode node);

	/**
	 * After this returns, the group tree re-reads every finished group and repaints, so children
	 * that are available by then show at once.
	 */
	public abstract void toggleNode(ReportNode node);
}
