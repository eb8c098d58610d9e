package com.torvevia.crystalreports.designer.core.data;

import com.dranetor.sdk.occa.report.application.ConnectionExplorer;
import com.dranetor.sdk.occa.report.data.ConnectionType;

import java.util.List;

/**
 * The kinds of database connection the engine can make.
 */
public class DatabaseConnectionManager
{
	/**
	 * Only static methods; no instance is made.
	 */
	private DatabaseConnectionManager()
	{
	}

	public static List<ConnectionType> getConnectionTypes()
	{
		return ConnectionExplorer.getConnectionTypes();
	}

	/**
	 * @return the engine's connection type of the driver, or null when the engine has none
	 */
	static ConnectionType findConnectionType(String databaseDLL)
	{
		// The engine's list is fetched on every lookup, and the first type whose DLL matches,
		// ignoring case, wins.
		for (ConnectionType type : getConnectionTypes())
		{
			// A null name matches nothing, so it yields null instead of failing.
			if (databaseDLL != null && databaseDLL.equalsIgnoreCase(type.getDatabaseDLL()))
			{
				return type;
			}
		}
		return null;
	}
}
