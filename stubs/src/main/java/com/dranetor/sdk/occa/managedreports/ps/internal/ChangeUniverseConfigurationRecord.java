// Stand-in for the page server's legacy protocol records (not served by any registry): a change of the universe a report uses.
package com.dranetor.sdk.occa.managedreports.ps.internal;

public class ChangeUniverseConfigurationRecord {
	private String m_OldUniverseCuid;
	private String m_NewUniverseCuid;

	public ChangeUniverseConfigurationRecord(String i_OldUniverseCuid, String i_NewUniverseCuid) {
		m_OldUniverseCuid = i_OldUniverseCuid;
		m_NewUniverseCuid = i_NewUniverseCuid;
	}

	public String getOldUniverseCuid() {
		return m_OldUniverseCuid;
	}

	public String getNewUniverseCuid() {
		return m_NewUniverseCuid;
	}

}
