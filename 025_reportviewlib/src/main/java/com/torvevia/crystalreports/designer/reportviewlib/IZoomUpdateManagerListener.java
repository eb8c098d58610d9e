package com.torvevia.crystalreports.designer.reportviewlib;

/**
 * This interface should only be implemented by the AbstractReportView class and its sub-classes.
 */
public interface IZoomUpdateManagerListener
{
	/**
	 * Each flag gives whether the matching zoom direction is currently available.
	 */
	void updateZoomUIControlState(boolean enableZoomIn, boolean enableZoomOut);
}
