// Stand-in for the report engine SDK (not served by any registry): a kind of database connection the engine can make: its driver (the "Database DLL" attribute of a connection), description and server type.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class ConnectionType extends ModelObject
{
	private String databaseDLL;
	private String description;
	private String serverType;

	public ConnectionType()
	{
	}

	public ConnectionType(String databaseDLL, String description, String serverType)
	{
		this.databaseDLL = databaseDLL;
		this.description = description;
		this.serverType = serverType;
	}

	public String getDatabaseDLL()
	{
		return databaseDLL;
	}

	public String getDescription()
	{
		return description;
	}

	public String getServerType()
	{
		return serverType;
	}

	public String toString()
	{
		return description;
	}
}
