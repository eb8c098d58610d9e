package com.torvevia.crystalreports.designer.uibase.errors;

/**
 * Interface to be implemented by a class that can provide a safe recovery from
 * an error.
 * 
 */
public interface ErrorResolution
{
	/**
	 * Tries to remove the error condition.
	 * 
	 * @return true if the resolution succeded, false otherwise
	 */
	public boolean resolve();
	
	
	/**
	 * 
	 * @return a localized string describing the resolution action
	 */
	public String getDescription();
}
