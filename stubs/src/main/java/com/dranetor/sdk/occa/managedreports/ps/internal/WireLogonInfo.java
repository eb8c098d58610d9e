// Stand-in for the page server's legacy protocol records (not served by any registry): a database logon of a legacy result in wire form.
package com.dranetor.sdk.occa.managedreports.ps.internal;

public class WireLogonInfo {
	private String m_ServerName;
	private String m_DBName;

	public WireLogonInfo() {
	}

	public String getServerName() {
		return m_ServerName;
	}

	public void setServerName(String i_ServerName) {
		m_ServerName = i_ServerName;
	}

	public String getDBName() {
		return m_DBName;
	}

	public void setDBName(String i_DBName) {
		m_DBName = i_DBName;
	}

}
