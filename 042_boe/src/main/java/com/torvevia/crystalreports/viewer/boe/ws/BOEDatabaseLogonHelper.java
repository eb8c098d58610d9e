/*
 * Asks the user for database credentials for one connection named by the server. It returns them
 * as a FillDBLogon that carries the connection's name, or null when the user cancels.
 */
package com.torvevia.crystalreports.viewer.boe.ws;

import com.torvevia.crystalreports.designer.core.data.ILogonAdapter;
import com.torvevia.crystalreports.designer.uibase.dialogs.LogonHelper;
import com.torvevia.dsws.reportengine.DBLogonInfo;
import com.torvevia.dsws.reportengine.FillDBLogon;

/*pp*/final class BOEDatabaseLogonHelper
{
	private BOEDatabaseLogonHelper()
	{
	}

	/*pp*/final static FillDBLogon logon(final DBLogonInfo logon)
	{
		final FillDBLogon filledLogon = new FillDBLogon();
		filledLogon.setName(logon.getName());

		// The adapter's logon callback copies what the user typed into filledLogon. It always
		// reports itself as connected and offers an empty default user name. A false return from
		// LogonHelper.logon counts as cancel.
		final boolean cancel = !LogonHelper.logon(new ILogonAdapter()
		{
			public String getConnectionName()
			{
				return logon.getName();
			}

			public String getUserName()
			{
				return "";
			}

			public void logon(String username, String password)
			{
				filledLogon.setUserName(username);
				filledLogon.setPassword(password);
			}

			public boolean isConnected()
			{
				return true;
			}
		});

		return cancel ? null : filledLogon;
	}
}
