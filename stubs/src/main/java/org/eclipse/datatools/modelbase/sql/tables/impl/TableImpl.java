// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): the SQL model's base table object.
package org.eclipse.datatools.modelbase.sql.tables.impl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;

public class TableImpl implements Table
{
	protected String name;

	protected Schema schema;

	protected List columns = new ArrayList();

	public TableImpl(String name, Schema schema)
	{
		this.name = name;
		this.schema = schema;
	}

	public String getName()
	{
		return name;
	}

	public Schema getSchema()
	{
		return schema;
	}

	public List getColumns()
	{
		return columns;
	}

	public String toString()
	{
		return name;
	}
}
