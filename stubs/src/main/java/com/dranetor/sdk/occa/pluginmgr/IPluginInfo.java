// Stand-in for the repository (InfoStore) SDK (not served by any registry): a kind of repository object.
package com.dranetor.sdk.occa.pluginmgr;

public interface IPluginInfo {
	String getProgID();
}
