// Stand-in for the report engine SDK (not served by any registry): a database table of the report.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface ITable extends IClone
{
	String getName();

	void setName(String name);

	String getAlias();

	void setAlias(String alias);

	String getQualifiedName();

	void setQualifiedName(String qualifiedName);

	String getDescription();

	void setDescription(String description);

	IConnection getConnection();

	void setConnection(IConnection connection);
	/** The connection's info; null when the table has no connection. */
	IConnectionInfo getConnectionInfo();

	Fields<IField> getDataFields();

	void setDataFields(Fields<IField> dataFields);
}
