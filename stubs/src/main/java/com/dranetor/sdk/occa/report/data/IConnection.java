// Stand-in for the report engine SDK (not served by any registry): a database connection of the report.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IConnection extends IClone
{
	String getName();

	void setName(String name);

	IConnectionInfo getConnectionInfo();

	void setConnectionInfo(IConnectionInfo connectionInfo);

	Tables getTables();

	void setTables(Tables tables);
}
