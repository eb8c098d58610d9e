// Stand-in for the repository (InfoStore) SDK (not served by any registry): a collection of repository objects.
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.occa.pluginmgr.IPluginInfo;

public interface IInfoObjects {
	int size();

	IInfoObject get(int i_index);

	/** Adds a new object of the plugin's kind. */
	IInfoObject add(IPluginInfo i_plugin);
}
