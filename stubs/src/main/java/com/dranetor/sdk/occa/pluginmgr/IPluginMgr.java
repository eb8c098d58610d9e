// Stand-in for the repository (InfoStore) SDK (not served by any registry): the kinds of repository objects.
package com.dranetor.sdk.occa.pluginmgr;

import com.dranetor.sdk.exception.SDKException;

public interface IPluginMgr {
	IPluginInfo getPluginInfo(String i_progID) throws SDKException;
}
