// Stand-in for the repository's session framework (not served by any registry): finds the sessions of logged-on users.
package com.dranetor.sdk.framework;

import com.dranetor.sdk.exception.SDKException;

public interface ISessionMgr {
	IEnterpriseSession getSession(String i_serializedSession) throws SDKException;

	IEnterpriseSession logonWithToken(String i_token) throws SDKException;
	/** Logs the user on with the password and authentication type; a wrong password is refused. */
	IEnterpriseSession logon(String i_user, String i_password, String i_cmsName, String i_authType) throws SDKException;
	/** The authentication types users can log on with. */
	String[] getInstalledAuthIDs();
	/** The display name of an authentication type. */
	String nameFromProgID(String i_progID);
}
