package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.rcputilities.ExtensionHelper;

import java.util.List;

/**
 * simple class to hide the loading from the extension point mechanism on how I
 * get the action bar contributors
 */
class CrystalActionBarContributorManager {
	/**
	 * this is the list of contributors
	 */
	private List<ICrystalActionBarContributor> contributors = null;

	/**
	 * this method returns the list of contributors to the action bar
	 */
	public List<ICrystalActionBarContributor> getEditorPageActionBars() {
		// The extension lookup runs only once per manager; later calls return the same cached
		// list. This accessor is not synchronized.
		if (null == contributors) {
			contributors = ExtensionHelper
					.getClassExtensionInstances(
							"com.torvevia.crystalreports.designer.uibase.pagecontributors",
							ICrystalActionBarContributor.class);
		}
		return contributors;
	}
}
