package com.torvevia.crystalreports.viewer.integrationbase.model;

import java.io.File;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPathEditorInput;

/**
 * Adapter Repository handler to implement to be able to Save As or Open
 * Repository Resource.
 * 
 */
public interface IRepositoryHandler {
	
  	/**
  	 * Call back to save to repository.
  	 * 
  	 * @param crystalInput
  	 *            InputObject.
  	 */
  	public void saveTo(IPathEditorInput crystalInput);

  	/**
  	 * Call back to Open from repository.
  	 */
  	public void openFrom();

  	/**
  	 * Specify the current shell is called.
  	 * 
  	 * @param shell
  	 *            The current Shell.
  	 */
  	public void setShell(Shell shell);

  	/**
  	 * @return The ILogonAdapter to access to the Logon of the Repository.
  	 */
  	public ILogonAdapter getLogonAdapter();

  	/**
  	 * @return The last save location.
  	 */
  	public File getLastSaveLocation();

  	/**
  	 * Set the last save Location.
  	 * 
  	 * @param lastSavedLocation
  	 *            Set The Last save location.
  	 */
  	public void setLastSaveLocation(File lastSavedLocation);

  	/**
  	 * Check the save location.
  	 * 
  	 * @param parentObject
  	 * 			of the target folder
  	 * @param reportName
  	 *          Report Name to save.
  	 * @return true if the save report is allowed on the parent of the report
  	 *         name..
  	 */
  	public boolean checkSaveLocation(IRepositoryObject parentObject,
  			String reportName);

  	/**
  	 * 
  	 * @param e
  	 * 			Exception
  	 * @return the rawMessage
  	 */
  	public String getErrorMessage(Exception e);
  	
  	/**
  	 * 
  	 * @return Illegal character set
  	 */
  	public String getIllegalCharacterSet();
  	
}
