// Stand-in for the repository's report plugin (not served by any registry): the refresh of a report object's properties from its files.
package com.dranetor.sdk.plugin.desktop.report.internal;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.dranetor.sdk.exception.SDKException;

public interface IReportInternal {
	/** The files a refresh found: the main report files and one file per locale. */
	class GeneratedFileNames {
		private final List<String> m_mainFileNames;
		private final Map<Locale, String> m_mlFileNames;

		public GeneratedFileNames(List<String> i_mainFileNames, Map<Locale, String> i_mlFileNames) {
			m_mainFileNames = i_mainFileNames;
			m_mlFileNames = i_mlFileNames;
		}

		public List<String> getMainFileNames() {
			return m_mainFileNames;
		}

		public Map<Locale, String> getMLFileNames() {
			return m_mlFileNames;
		}
	}

	GeneratedFileNames doRefreshProperties(boolean i_commit, Object i_options) throws SDKException;
}
