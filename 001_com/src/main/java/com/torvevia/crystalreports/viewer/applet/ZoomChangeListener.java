package com.torvevia.crystalreports.viewer.applet;

/**
 * Told when the view's zoom factor or the width of its group tree changes.
 */
public interface ZoomChangeListener {
	/**
	 * Called on every zoom change; a change of group width comes through the other method.
	 */
	public abstract void onZoomChanged(int zoomFactor);
	public abstract void onGroupWidthChanged();
}
