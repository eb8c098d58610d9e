// Stand-in for the repository's session framework (not served by any registry): the logon tokens of a session.
package com.dranetor.sdk.framework;

import com.dranetor.sdk.exception.SDKException;

public interface ILogonTokenMgr {
	String getDefaultToken() throws SDKException;
}
