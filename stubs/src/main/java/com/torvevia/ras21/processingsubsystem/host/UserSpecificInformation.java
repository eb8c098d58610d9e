// Stand-in for the hosting report server (not served by any registry): what the server knows of the requesting user.
package com.torvevia.ras21.processingsubsystem.host;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IUserSpecificInformation;

public class UserSpecificInformation implements IUserSpecificInformation {
	private Integer m_PreferredViewingLocale;
	private String m_SecondaryUserName;
	private String m_SecondaryPassword;

	public Integer getPreferredViewingLocale() {
		return m_PreferredViewingLocale;
	}

	public String getSecondaryUserName() {
		return m_SecondaryUserName;
	}

	public String getSecondaryPassword() {
		return m_SecondaryPassword;
	}

	public void setPreferredViewingLocale(Integer i_value) {
		m_PreferredViewingLocale = i_value;
	}

	public void setSecondaryUserName(String i_value) {
		m_SecondaryUserName = i_value;
	}

	public void setSecondaryPassword(String i_value) {
		m_SecondaryPassword = i_value;
	}
}
