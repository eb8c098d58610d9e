// Stand-in for the report engine SDK (not served by any registry): a database table of the report.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class Table extends ModelObject implements ITable
{
	private String name;
	private String alias;
	private String qualifiedName;
	private String description;
	private IConnection connection;
	private Fields<IField> dataFields = new Fields<IField>();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getAlias()
	{
		return alias;
	}

	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	public String getQualifiedName()
	{
		return qualifiedName;
	}

	public void setQualifiedName(String qualifiedName)
	{
		this.qualifiedName = qualifiedName;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public IConnection getConnection()
	{
		return connection;
	}

	public void setConnection(IConnection connection)
	{
		this.connection = connection;
	}

	public IConnectionInfo getConnectionInfo()
	{
		return connection == null ? null : connection.getConnectionInfo();
	}

	/** Gives the table a connection of its own holding the info. */
	public void setConnectionInfo(IConnectionInfo connectionInfo)
	{
		connection = new Connection();
		connection.setConnectionInfo(connectionInfo);
	}

	public Fields<IField> getDataFields()
	{
		return dataFields;
	}

	public void setDataFields(Fields<IField> dataFields)
	{
		this.dataFields = dataFields;
	}
}
