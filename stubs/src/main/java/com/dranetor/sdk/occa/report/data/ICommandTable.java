// Stand-in for the report engine SDK (not served by any registry): a table of the report defined by an SQL command.
package com.dranetor.sdk.occa.report.data;

public interface ICommandTable extends ITable
{
	String getCommandText();

	void setCommandText(String commandText);
}
