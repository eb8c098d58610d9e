// Stand-in for the repository's session framework (not served by any registry): the logon tokens of a session.
package com.dranetor.sdk.framework;

import com.dranetor.sdk.exception.SDKException;

public interface ILogonTokenMgr {
	String getDefaultToken() throws SDKException;
	/** A token that logs on as this session for the given minutes and number of logons (-1: any number). */
	String createWCAToken(String i_clientInfo, int i_validMinutes, int i_validNumLogons) throws SDKException;
}
