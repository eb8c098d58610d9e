// Stand-in for the report engine SDK (not served by any registry): the database part of a report: its tables, joins and connections.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class Database extends ModelObject implements IDatabase
{
	private Tables tables = new Tables();
	private TableJoins tableJoins = new TableJoins();
	private Connections connections = new Connections();

	public Tables getTables()
	{
		return tables;
	}

	public void setTables(Tables tables)
	{
		this.tables = tables;
	}

	public TableJoins getTableJoins()
	{
		return tableJoins;
	}

	public void setTableJoins(TableJoins tableJoins)
	{
		this.tableJoins = tableJoins;
	}

	public Connections getConnections()
	{
		return connections;
	}

	public void setConnections(Connections connections)
	{
		this.connections = connections;
	}
}
