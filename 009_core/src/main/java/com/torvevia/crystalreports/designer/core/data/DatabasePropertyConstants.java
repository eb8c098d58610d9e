package com.torvevia.crystalreports.designer.core.data;

import com.dranetor.sdk.occa.report.data.ConnectionType;

/**
 * Names the engine gives database drivers and the properties of their logon pages.
 */
public class DatabasePropertyConstants
{
	private DatabasePropertyConstants()
	{
	}

	/**
	 * The database drivers, by the "Database DLL" attribute of their connections.
	 */
	public enum DatabaseDriver
	{
		/**
		 * These DLL names are matched against the engine's ignoring case.
		 */
		jdbc("crdb_jdbc.dll"), //$NON-NLS-1$
		odbc("crdb_odbc.dll"); //$NON-NLS-1$

		private final String databaseDLL;

		private DatabaseDriver(String databaseDLL)
		{
			this.databaseDLL = databaseDLL;
		}

		public String getDatabaseDLL()
		{
			return databaseDLL;
		}

		/**
		 * @return the engine's connection type of this driver, or a bare one naming the driver when
		 *         the engine offers none
		 */
		public ConnectionType getConnectionType()
		{
			ConnectionType type = DatabaseConnectionManager.findConnectionType(databaseDLL);
			// A driver the engine does not list still gets a type: the DLL plus the constant's
			// name for both other arguments. This method therefore never returns null.
			return type != null ? type : new ConnectionType(databaseDLL, name(), name());
		}
	}

	/**
	 * The properties of the ODBC logon pages.
	 */
	public enum ODBCLogonUI
	{
		useDSN, dsn, useFileDSN, fileDSN, useConnectionString, connectionString, userid, password, trustedConnection, database;
	}
}
