package com.torvevia.crystalreports.viewer.integrationbase.model;

/**
 * Describes Crystal Report Object for refresh and saved data scenario.
 *
 */
public interface ICrystalReportObject extends IRepositoryObject {
	/**
	 * @return true if the report has saved data.
	 */
	public boolean hasSavedData();
	/**
	 * @return true if the report is refreshable.
	 */
	public boolean isRefreshable();
	/**
	 * Set the object as valid downloadable 
	 * @param downloadable the downloadable flag
	 */
	public void setDownloadable(boolean downloadable);
	/**
	 * Set the object as refreshable.
	 * @param refreshable the refreshable flag
	 */
	public void setRefreshable(boolean refreshable);
}
