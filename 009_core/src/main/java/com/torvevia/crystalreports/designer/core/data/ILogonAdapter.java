package com.torvevia.crystalreports.designer.core.data;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * A database connection that a user can log on to.
 */
public interface ILogonAdapter {

	/**
	 * The name the connection is shown by.
	 */
	String getConnectionName();

	/**
	 * @return the user name the connection was last given, or null
	 */
	String getUserName();

	/**
	 * Logs on with the user and password.
	 */
	void logon(String user, String password) throws ReportSDKException;

	/**
	 * Asks the connection, so like logon it can throw the SDK's exception.
	 */
	boolean isConnected() throws ReportSDKException;
}
