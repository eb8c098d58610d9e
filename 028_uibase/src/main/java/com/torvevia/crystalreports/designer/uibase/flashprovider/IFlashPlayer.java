package com.torvevia.crystalreports.designer.uibase.flashprovider;

import java.util.Map;

/**
 * Describes the implementation class for Flash shared by all clients
 * among the GUI codebase to facilitate Flash file rendering.
 */
public interface IFlashPlayer
{
	/**
	 * The minimum Flash version.
	 */
	public static final int MIN_VERSION = 0x90000;
	
	/**
	 * Load the specified Flash file into the 
	 * <code>IFlashPlayer</code> and begin playback.
	 * @param url the Url or file path that points to the flash movie 
	 * to load.
	 */
	public void loadFile(String url);
	
	/**
	 * Dispose of the <code>IFlashPlayer</code> object
	 */
	public void dispose();
	
	/**
	 * Sets the location and size of the Flash Player.
	 */
	public void setBounds (int x, int y, int width, int height);
	
	/**
	 * Sets the list of variables to pass to the Flash player object.
	 * @param varMap Map object populated with name/value pairs representing the
	 * variables to be passed to the Flash player object.
	 */
	public void setFlashVars(Map<String,String> varMap);
	
	/**
	 * Temporarily enables or disables user input on the Flash Player.
	 */	
	public void enableTemporaryUserInput(boolean value);

}
