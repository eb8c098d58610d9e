// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): the SQL model of a database read through JDBC metadata: its schemas, tables, views and columns,
// each level read when first asked for.
package org.eclipse.datatools.connectivity.sqm.core.rte.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.datatypes.BinaryStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.schema.Catalog;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.datatools.modelbase.sql.tables.impl.TableImpl;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;

public class JDBCDatabase implements Database
{
	private final Connection connection;

	private final String name;

	private List schemas;

	public JDBCDatabase(Connection connection, String name)
	{
		this.connection = connection;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public Connection getConnection()
	{
		return connection;
	}

	/**
	 * Always empty in this stub, unlike DTP, which reads the catalogs from the JDBC metadata.
	 */
	public List getCatalogs()
	{
		return Collections.EMPTY_LIST;
	}

	public synchronized List getSchemas()
	{
		if (schemas == null)
		{
			schemas = new ArrayList();
			try
			{
				ResultSet rs = connection.getMetaData().getSchemas();
				try
				{
					while (rs.next())
					{
						schemas.add(new JDBCSchema(rs.getString("TABLE_SCHEM")));
					}
				}
				finally
				{
					rs.close();
				}
			}
			catch (SQLException e)
			{
				throw new IllegalStateException(e);
			}
			if (schemas.isEmpty())
			{
				// a database without schemas: one unnamed schema holds its tables
				schemas.add(new JDBCSchema(null));
			}
		}
		return schemas;
	}

	public String toString()
	{
		return name;
	}

	private class JDBCSchema implements Schema
	{
		private final String schemaName;

		private List tables;

		JDBCSchema(String schemaName)
		{
			this.schemaName = schemaName;
		}

		public String getName()
		{
			return schemaName == null ? "" : schemaName; //$NON-NLS-1$
		}

		public Database getDatabase()
		{
			return JDBCDatabase.this;
		}

		public Catalog getCatalog()
		{
			return null;
		}

		public synchronized List getTables()
		{
			if (tables == null)
			{
				tables = new ArrayList();
				try
				{
					ResultSet rs = connection.getMetaData().getTables(null, schemaName, "%", new String[] { "TABLE", "VIEW" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					try
					{
						while (rs.next())
						{
							String tableName = rs.getString("TABLE_NAME"); //$NON-NLS-1$
							tables.add("VIEW".equals(rs.getString("TABLE_TYPE")) ? new JDBCView(tableName, this) : new JDBCTable(tableName, this)); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
					finally
					{
						rs.close();
					}
				}
				catch (SQLException e)
				{
					throw new IllegalStateException(e);
				}
			}
			return tables;
		}

		public String toString()
		{
			return getName();
		}
	}

	private class JDBCTable extends TableImpl
	{
		private boolean loaded;

		JDBCTable(String tableName, JDBCSchema schema)
		{
			super(tableName, schema);
		}

		public synchronized List getColumns()
		{
			if (!loaded)
			{
				loaded = true;
				try
				{
					DatabaseMetaData md = connection.getMetaData();
					ResultSet rs = md.getColumns(null, ((JDBCSchema) schema).schemaName, name, "%"); //$NON-NLS-1$
					try
					{
						while (rs.next())
						{
							columns.add(new JDBCColumn(rs.getString("COLUMN_NAME"), this, rs.getInt("DATA_TYPE"), rs.getString("TYPE_NAME"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						}
					}
					finally
					{
						rs.close();
					}
				}
				catch (SQLException e)
				{
					throw new IllegalStateException(e);
				}
			}
			return columns;
		}
	}

	private class JDBCView extends JDBCTable implements ViewTable
	{
		JDBCView(String tableName, JDBCSchema schema)
		{
			super(tableName, schema);
		}
	}

	private static class JDBCColumn implements Column
	{
		private final String columnName;

		private final Table table;

		private final DataType type;

		JDBCColumn(String columnName, Table table, int jdbcType, String typeName)
		{
			this.columnName = columnName;
			this.table = table;
			PrimitiveType primitive = PrimitiveType.fromJdbcType(jdbcType);
			if (primitive == null)
			{
				type = new NamedType(typeName);
			}
			else if (primitive == PrimitiveType.BINARY || primitive == PrimitiveType.BINARY_VARYING || primitive == PrimitiveType.BINARY_LARGE_OBJECT)
			{
				type = new BinaryType(typeName, primitive);
			}
			else
			{
				type = new PredefinedType(typeName, primitive);
			}
		}

		public String getName()
		{
			return columnName;
		}

		public Table getTable()
		{
			return table;
		}

		public DataType getDataType()
		{
			return type;
		}

		public String toString()
		{
			return columnName;
		}
	}

	private static class NamedType implements DataType
	{
		private final String typeName;

		NamedType(String typeName)
		{
			this.typeName = typeName;
		}

		public String getName()
		{
			return typeName;
		}
	}

	private static class PredefinedType extends NamedType implements PredefinedDataType
	{
		private final PrimitiveType primitive;

		PredefinedType(String typeName, PrimitiveType primitive)
		{
			super(typeName);
			this.primitive = primitive;
		}

		public PrimitiveType getPrimitiveType()
		{
			return primitive;
		}
	}

	private static class BinaryType extends PredefinedType implements BinaryStringDataType
	{
		BinaryType(String typeName, PrimitiveType primitive)
		{
			super(typeName, primitive);
		}
	}
}
