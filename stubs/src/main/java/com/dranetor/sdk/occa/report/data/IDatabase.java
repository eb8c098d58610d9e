// Stand-in for the report engine SDK (not served by any registry): the database part of a report: its tables, joins and connections.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IDatabase extends IClone
{
	Tables getTables();

	void setTables(Tables tables);

	TableJoins getTableJoins();

	void setTableJoins(TableJoins tableJoins);

	Connections getConnections();

	void setConnections(Connections connections);
}
