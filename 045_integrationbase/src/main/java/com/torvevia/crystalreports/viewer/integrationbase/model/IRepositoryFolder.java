package com.torvevia.crystalreports.viewer.integrationbase.model;

/**
 * Describes Folder object on the Repository.
 * Use to browse for Report, or publish report
 *
 */
public interface IRepositoryFolder extends IRepositoryObject {
	/**
	 * Folder Mode.
	 *
	 */
	public enum MODE {
		/**
		 * Show All objects.
		 */
		ALL,
		/**
		 * Show only folders.
		 */
		FOLDERS_ONLY,
		/**
		 * Show only non folder objects.
		 */
		NON_FOLDERS_ONLY
	};

	/**
	 * @return true if the folder is virtual.
	 */
	public boolean isVirtual();
}
