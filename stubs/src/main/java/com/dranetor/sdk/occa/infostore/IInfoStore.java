// Stand-in for the repository (InfoStore) SDK (not served by any registry): the repository of objects a user session reaches.
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.pluginmgr.IPluginMgr;

public interface IInfoStore {
	IInfoObjects query(String i_query) throws SDKException;

	void commit(IInfoObjects i_objects) throws SDKException;

	IInfoObjects newInfoObjectCollection();

	IPluginMgr getPluginMgr();
}
