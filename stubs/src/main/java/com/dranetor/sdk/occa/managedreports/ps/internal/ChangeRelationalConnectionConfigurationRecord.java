// Stand-in for the page server's legacy protocol records (not served by any registry): a change of the relational connection a report uses.
package com.dranetor.sdk.occa.managedreports.ps.internal;

import java.util.Collection;

public class ChangeRelationalConnectionConfigurationRecord {
	private String m_OldRelationalConnectionObjectCuid;
	private String m_NewRelationalConnectionObjectCuid;
	private String m_SubreportName;
	private Collection<TablePrefixMapping> m_TablePrefixMappings;

	public ChangeRelationalConnectionConfigurationRecord(String i_OldRelationalConnectionObjectCuid, String i_NewRelationalConnectionObjectCuid, String i_SubreportName, Collection<TablePrefixMapping> i_TablePrefixMappings) {
		m_OldRelationalConnectionObjectCuid = i_OldRelationalConnectionObjectCuid;
		m_NewRelationalConnectionObjectCuid = i_NewRelationalConnectionObjectCuid;
		m_SubreportName = i_SubreportName;
		m_TablePrefixMappings = i_TablePrefixMappings;
	}

	public String getOldRelationalConnectionObjectCuid() {
		return m_OldRelationalConnectionObjectCuid;
	}

	public String getNewRelationalConnectionObjectCuid() {
		return m_NewRelationalConnectionObjectCuid;
	}

	public String getSubreportName() {
		return m_SubreportName;
	}

	public Collection<TablePrefixMapping> getTablePrefixMappings() {
		return m_TablePrefixMappings;
	}

}
