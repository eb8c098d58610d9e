/*
 * Callbacks an implementer receives to toggle navigation, rebuild, clear, refresh or show a
 * ReportNode.
 */
package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.ReportNode;

public interface GroupPanelListener {
	public void setNavigationVisible(boolean visible);
	public void rebuild();
	public void clear();
	public void refresh();
	public void showReport(ReportNode report);
}
