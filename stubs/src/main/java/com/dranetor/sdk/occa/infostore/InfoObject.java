// Stand-in for the repository (InfoStore) (not served by any registry): an object of the in-memory repository: id, title, parent, properties and files (per locale).
package com.dranetor.sdk.occa.infostore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.plugin.desktop.report.internal.IReportInternal;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

public class InfoObject implements IInfoObject, IReportInternal {
	private final int m_id;
	private final String m_progID;
	private final File m_directory;
	private String m_title = "";
	private int m_parentID;
	private final SDKPropertyBag m_properties = new SDKPropertyBag();
	private final RepositoryFiles m_files;
	private final Map<Locale, RepositoryFiles> m_localeFiles = new LinkedHashMap<Locale, RepositoryFiles>();

	public InfoObject(int i_id, String i_progID, File i_directory) {
		m_id = i_id;
		m_progID = i_progID;
		m_directory = i_directory;
		m_files = new RepositoryFiles(i_directory);
	}

	public int getID() {
		return m_id;
	}

	public String getProgID() {
		return m_progID;
	}

	public String getTitle() {
		return m_title;
	}

	public void setTitle(String i_title) {
		m_title = i_title;
	}

	public int getParentID() {
		return m_parentID;
	}

	public void setParentID(int i_parentID) {
		m_parentID = i_parentID;
	}

	public IProperties properties() {
		return m_properties;
	}

	/** Each line "name=value" sets a property; an empty or null delta changes nothing. */
	public void applyDelta(String i_delta) throws SDKException {
		if (i_delta == null)
			return;
		for (String line : i_delta.split("\n")) {
			if (line.trim().length() == 0)
				continue;
			int eq = line.indexOf('=');
			if (eq <= 0)
				throw new SDKException("Malformed delta line: " + line);
			m_properties.setProperty(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
	}

	public String getDelta(int i_options) {
		StringBuilder sb = new StringBuilder();
		for (Object value : m_properties.values()) {
			IProperty property = (IProperty) value;
			sb.append(com.dranetor.sdk.properties.internal.PropertyIDs.idToName(property.getID())).append('=')
					.append(property.getValue()).append('\n');
		}
		return sb.toString();
	}

	public IFiles getFiles() {
		return m_files;
	}

	/** The files of a locale; FALLBACK gives the object's own files when the locale has none, CREATE_IF_NOT_EXIST makes an empty set. */
	public IFiles getFiles(Locale i_locale, LocaleOption i_option) {
		RepositoryFiles files = m_localeFiles.get(i_locale);
		if (files == null) {
			if (i_option == LocaleOption.FALLBACK)
				return m_files;
			files = new RepositoryFiles(new File(m_directory, i_locale.toString()));
			m_localeFiles.put(i_locale, files);
		}
		return files;
	}

	public IFiles getSourceFiles(LocaleOption i_option) {
		return m_files;
	}

	public List<Locale> getFileLocales() {
		return new ArrayList<Locale>(m_localeFiles.keySet());
	}

	/** Names the object's files after a refresh: the main files and one file per locale. */
	public GeneratedFileNames doRefreshProperties(boolean i_commit, Object i_options) {
		List<String> mainFileNames = new ArrayList<String>();
		for (int i = 0; i < m_files.size(); i++)
			mainFileNames.add(m_files.get(i).getFilePath());
		Map<Locale, String> mlFileNames = new LinkedHashMap<Locale, String>();
		for (Map.Entry<Locale, RepositoryFiles> entry : m_localeFiles.entrySet()) {
			if (entry.getValue().size() > 0)
				mlFileNames.put(entry.getKey(), entry.getValue().get(0).getFilePath());
		}
		m_properties.setProperty("SI_FILES", Integer.valueOf(m_files.size()));
		return new GeneratedFileNames(mainFileNames, mlFileNames);
	}
}
