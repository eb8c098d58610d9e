// Stand-in for the repository's session framework (not served by any registry): a user's session with the repository.
package com.dranetor.sdk.framework;

import com.dranetor.sdk.exception.SDKException;

public interface IEnterpriseSession {
	/** A service of the session; "InfoStore" gives the repository. */
	Object getService(String i_name) throws SDKException;

	ILogonTokenMgr getLogonTokenMgr() throws SDKException;

	String getUserName();

	/** A service of the session on a server; an empty server name means the session's own. */
	Object getService(String i_server, String i_name) throws SDKException;
	void setLocale(java.util.Locale i_locale);
}
