/*
 * Receiver of page view notices: a view change, a busy flag and a page count.
 */
package com.torvevia.crystalreports.viewer.applet;

public interface PageListener {
	public abstract void onViewChanged();
	public abstract void onBusyChanged(boolean busy);
	public abstract void onPageCountChanged(int pageCount);
}
