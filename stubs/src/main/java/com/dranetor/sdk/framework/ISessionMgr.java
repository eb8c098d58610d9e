// Stand-in for the repository's session framework (not served by any registry): finds the sessions of logged-on users.
package com.dranetor.sdk.framework;

import com.dranetor.sdk.exception.SDKException;

public interface ISessionMgr {
	IEnterpriseSession getSession(String i_serializedSession) throws SDKException;

	IEnterpriseSession logonWithToken(String i_token) throws SDKException;
}
