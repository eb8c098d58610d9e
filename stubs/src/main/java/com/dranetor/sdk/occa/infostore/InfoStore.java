// Stand-in for the repository (InfoStore) (not served by any registry): the repository kept in memory, its files in a directory.
package com.dranetor.sdk.occa.infostore;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.pluginmgr.IPluginInfo;
import com.dranetor.sdk.occa.pluginmgr.IPluginMgr;
import com.dranetor.sdk.properties.IProperty;

/**
 * Queries name the objects by id or CUID: "SELECT ... FROM ... WHERE SI_ID=n" or "... WHERE
 * SI_CUID='c'"; committed objects are kept, new ones get the next id.
 */
public class InfoStore implements IInfoStore {
	private static final Pattern BY_ID = Pattern.compile("WHERE\\s+SI_ID\\s*=\\s*(\\d+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern BY_CUID = Pattern.compile("WHERE\\s+SI_CUID\\s*=\\s*'([^']*)'", Pattern.CASE_INSENSITIVE);

	private final File m_fileStore;
	private final Map<Integer, IInfoObject> m_objects = new LinkedHashMap<Integer, IInfoObject>();
	private int m_nextID = 1;

	public InfoStore(File i_fileStore) {
		m_fileStore = i_fileStore;
	}

	public synchronized IInfoObject newObject(String i_progID) {
		int id = m_nextID++;
		return new InfoObject(id, i_progID, new File(m_fileStore, String.valueOf(id)));
	}

	/** Keeps an object made outside a commit (as the host does for the objects it serves). */
	public synchronized void put(IInfoObject i_object) {
		m_objects.put(Integer.valueOf(i_object.getID()), i_object);
		m_nextID = Math.max(m_nextID, i_object.getID() + 1);
	}

	public synchronized IInfoObjects query(String i_query) throws SDKException {
		InfoObjects result = new InfoObjects(this);
		Matcher byId = BY_ID.matcher(i_query);
		Matcher byCuid = BY_CUID.matcher(i_query);
		if (byId.find()) {
			IInfoObject object = m_objects.get(Integer.valueOf(byId.group(1)));
			if (object != null)
				result.add(object);
		} else if (byCuid.find()) {
			for (IInfoObject object : m_objects.values()) {
				IProperty cuid = object.properties().getProperty("SI_CUID");
				if (cuid != null && byCuid.group(1).equals(cuid.getValue()))
					result.add(object);
			}
		} else {
			throw new SDKException("Unsupported query: " + i_query);
		}
		return result;
	}

	public synchronized void commit(IInfoObjects i_objects) {
		for (int i = 0; i < i_objects.size(); i++)
			put(i_objects.get(i));
	}

	public IInfoObjects newInfoObjectCollection() {
		return new InfoObjects(this);
	}

	public IPluginMgr getPluginMgr() {
		return new IPluginMgr() {
			public IPluginInfo getPluginInfo(final String i_progID) {
				return new IPluginInfo() {
					public String getProgID() {
						return i_progID;
					}
				};
			}
		};
	}
}
