// Stand-in for the repository (InfoStore) (not served by any registry): a collection of repository objects; new objects get ids from the store.
package com.dranetor.sdk.occa.infostore;

import java.util.ArrayList;
import java.util.List;

import com.dranetor.sdk.occa.pluginmgr.IPluginInfo;

public class InfoObjects implements IInfoObjects {
	private final InfoStore m_store;
	private final List<IInfoObject> m_objects = new ArrayList<IInfoObject>();

	public InfoObjects(InfoStore i_store) {
		m_store = i_store;
	}

	public int size() {
		return m_objects.size();
	}

	public IInfoObject get(int i_index) {
		return m_objects.get(i_index);
	}

	public IInfoObject add(IPluginInfo i_plugin) {
		IInfoObject object = m_store.newObject(i_plugin.getProgID());
		m_objects.add(object);
		return object;
	}

	public void add(IInfoObject i_object) {
		m_objects.add(i_object);
	}
}
