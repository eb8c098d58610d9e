// Stand-in for the report engine SDK (not served by any registry): a table of the report defined by an SQL command.
package com.dranetor.sdk.occa.report.data;

public class CommandTable extends Table implements ICommandTable
{
	private String commandText;

	public String getCommandText()
	{
		return commandText;
	}

	public void setCommandText(String commandText)
	{
		this.commandText = commandText;
	}
}
