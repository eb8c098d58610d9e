// Stand-in for the page server's legacy protocol records (not served by any registry): a database logon a legacy request carries.
package com.dranetor.sdk.occa.managedreports.ps.internal;

public class LogonReqRecord {
	private String m_ServerName;
	private String m_DBName;
	private String m_UserName;
	private String m_Password;
	private String m_SubreportName;

	public LogonReqRecord() {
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

	public String getUserName() {
		return m_UserName;
	}

	public void setUserName(String i_UserName) {
		m_UserName = i_UserName;
	}

	public String getPassword() {
		return m_Password;
	}

	public void setPassword(String i_Password) {
		m_Password = i_Password;
	}

	public String getSubreportName() {
		return m_SubreportName;
	}

	public void setSubreportName(String i_SubreportName) {
		m_SubreportName = i_SubreportName;
	}

}
