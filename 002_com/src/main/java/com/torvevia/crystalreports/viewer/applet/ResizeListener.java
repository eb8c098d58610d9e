package com.torvevia.crystalreports.viewer.applet;

/**
 * An object that can be told to update itself.
 * 
 *
 */
public interface ResizeListener
{

	/**
	 * Updates the component.
	 */
	void refresh();
	
}
