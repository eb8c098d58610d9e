// Stand-in for the report engine SDK (not served by any registry): a database field of a table.
package com.dranetor.sdk.occa.report.data;

public interface IDBField extends IField
{
	String getTableAlias();

	void setTableAlias(String tableAlias);
}
