// Stand-in for the page server's legacy protocol records (not served by any registry): a table prefix of a relational connection and its replacement.
package com.dranetor.sdk.occa.managedreports.ps.internal;

public class TablePrefixMapping {
	private String m_TablePrefix;
	private String m_NewTablePrefix;
	private boolean m_UseNewTablePrefix;

	public TablePrefixMapping(String i_TablePrefix, String i_NewTablePrefix, boolean i_UseNewTablePrefix) {
		m_TablePrefix = i_TablePrefix;
		m_NewTablePrefix = i_NewTablePrefix;
		m_UseNewTablePrefix = i_UseNewTablePrefix;
	}

	public String getTablePrefix() {
		return m_TablePrefix;
	}

	public String getNewTablePrefix() {
		return m_NewTablePrefix;
	}

	public boolean getUseNewTablePrefix() {
		return m_UseNewTablePrefix;
	}

}
