// Stand-in for the report engine SDK (not served by any registry): a database connection of the report.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class Connection extends ModelObject implements IConnection
{
	private String name;
	private IConnectionInfo connectionInfo;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public IConnectionInfo getConnectionInfo()
	{
		return connectionInfo;
	}

	public void setConnectionInfo(IConnectionInfo connectionInfo)
	{
		this.connectionInfo = connectionInfo;
	}

	/** Whether the other connection reaches the same database (by its attributes, and by its user when asked). */
	public boolean isMatch(IConnection other, boolean compareUser)
	{
		if (other == null || connectionInfo == null || other.getConnectionInfo() == null)
			return false;
		IConnectionInfo a = connectionInfo, b = other.getConnectionInfo();
		if (!ModelObject.sameValue(a.getAttributes(), b.getAttributes()))
			return false;
		return !compareUser || (a.getUserName() == null ? b.getUserName() == null : a.getUserName().equals(b.getUserName()));
	}

	private Tables tables = new Tables();

	public Tables getTables()
	{
		return tables;
	}

	public void setTables(Tables tables)
	{
		this.tables = tables;
	}
}
