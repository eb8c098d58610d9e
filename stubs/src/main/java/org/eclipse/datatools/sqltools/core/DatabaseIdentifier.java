// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): names a database by its connection profile and database name.
package org.eclipse.datatools.sqltools.core;

public class DatabaseIdentifier
{
	private final String profileName;

	private final String dbName;

	public DatabaseIdentifier(String profileName, String dbName)
	{
		this.profileName = profileName;
		this.dbName = dbName;
	}

	public String getProfileName()
	{
		return profileName;
	}

	public String getDBname()
	{
		return dbName;
	}
}
