package com.torvevia.crystalreports.viewer.integrationbase.model;

/**
 * Callback interface for the Browse Dialog.
 *
 */
public interface IRepositoryBrowseDialogCallBack {
	
	/**
	 * Disable all the GUI with a message.
	 * @param e the exception
	 */
	public void disable(Exception e);
}
