// Stand-in for the report engine SDK (not served by any registry): the tables, joins and connections of a report; fields are read from the database through JDBC.
package com.dranetor.sdk.occa.report.application;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import com.dranetor.reports.common.data.CrystalResultSet;
import com.dranetor.sdk.occa.report.data.BlobFieldImageAttributes;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.DBField;
import com.dranetor.sdk.occa.report.data.Database;
import com.dranetor.sdk.occa.report.data.FieldMappingInfo;
import com.dranetor.sdk.occa.report.data.FieldMappingInfos;
import com.dranetor.sdk.occa.report.data.IConnection;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.IDBField;
import com.dranetor.sdk.occa.report.data.IDatabase;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IFieldLink;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.data.ITableJoin;
import com.dranetor.sdk.occa.report.data.TableJoins;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class DatabaseController
{
	private final ReportClientDocument doc;

	DatabaseController(ReportClientDocument doc)
	{
		this.doc = doc;
	}

	public IDatabase getDatabase()
	{
		return doc.content().database;
	}

	private Database db()
	{
		return doc.content().database;
	}

	private ITable table(String alias) throws ReportSDKException
	{
		ITable t = db().getTables().findTableByAlias(alias);
		if (t == null)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "No table " + alias);
		return t;
	}

	/** The report's connection reaching the same database as the given one (the given one when none does). */
	private IConnection shared(IConnection connection)
	{
		if (connection == null)
			return null;
		for (IConnection c : db().getConnections())
			if (c == connection || (c instanceof com.dranetor.sdk.occa.report.data.Connection && ((com.dranetor.sdk.occa.report.data.Connection) c).isMatch(connection, true)))
				return c;
		return connection;
	}

	/** Adds the table (with the given joins); a table without fields gets its columns from its database. */
	public void addTable(ITable table, TableJoins joins) throws ReportSDKException
	{
		if (table.getAlias() == null || table.getAlias().length() == 0)
			table.setAlias(table.getName());
		if (db().getTables().findByAlias(table.getAlias()) >= 0)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "The alias is in use: " + table.getAlias());
		if (table.getDataFields().isEmpty() && table.getConnection() != null && table.getConnection().getConnectionInfo() != null
			&& table.getConnection().getConnectionInfo().getAttributes().getStringValue(Jdbc.URL) != null)
			table.getDataFields().addAll(readFields(table));
		doc.change("Add Table", () -> {
			IConnection connection = shared(table.getConnection());
			table.setConnection(connection);
			if (connection != null && !db().getConnections().contains(connection))
				db().getConnections().add(connection);
			for (IField f : table.getDataFields())
				if (f instanceof IDBField)
					((IDBField) f).setTableAlias(table.getAlias());
			db().getTables().add(table);
			if (joins != null)
				db().getTableJoins().addAll(joins);
			doc.fireAdvanced(0, ClientDocumentChangeType.table, table.getAlias(), connection == null ? null : connection.getName());
		});
	}

	private List<IField> readFields(ITable table) throws ReportSDKException
	{
		try (Connection c = Jdbc.connect(table.getConnection().getConnectionInfo()))
		{
			return Jdbc.readFields(c, table);
		}
		catch (SQLException e)
		{
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, e.getMessage(), e);
			return null;
		}
	}

	/** Removes the table, its joins, and its connection when no other table uses it. */
	public void removeTable(String alias) throws ReportSDKException
	{
		ITable t = table(alias);
		doc.change("Remove Table", () -> {
			db().getTables().remove(t);
			db().getTableJoins().removeIf(j -> alias.equalsIgnoreCase(j.getSourceTableAlias()) || alias.equalsIgnoreCase(j.getTargetTableAlias()));
			boolean used = false;
			for (ITable other : db().getTables())
				used |= other.getConnection() == t.getConnection();
			if (!used)
				db().getConnections().remove(t.getConnection());
			doc.fireAdvanced(2, ClientDocumentChangeType.table, alias, null);
		});
	}

	public void modifyTableAlias(ITable table, String newAlias) throws ReportSDKException
	{
		ITable t = table(table.getAlias());
		String oldAlias = t.getAlias();
		if (!newAlias.equalsIgnoreCase(oldAlias) && db().getTables().findByAlias(newAlias) >= 0)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "The alias is in use: " + newAlias);
		doc.change("Rename Table", () -> {
			t.setAlias(newAlias);
			for (IField f : t.getDataFields())
				if (f instanceof IDBField)
					((IDBField) f).setTableAlias(newAlias);
			for (ITableJoin j : db().getTableJoins())
			{
				if (oldAlias.equalsIgnoreCase(j.getSourceTableAlias()))
					j.setSourceTableAlias(newAlias);
				if (oldAlias.equalsIgnoreCase(j.getTargetTableAlias()))
					j.setTargetTableAlias(newAlias);
			}
			doc.fireAdvanced(1, ClientDocumentChangeType.table, oldAlias, null);
		});
	}

	public ITableJoin findTableJoin(String sourceAlias, String targetAlias)
	{
		for (ITableJoin j : db().getTableJoins())
			if (sourceAlias.equalsIgnoreCase(j.getSourceTableAlias()) && targetAlias.equalsIgnoreCase(j.getTargetTableAlias()))
				return j;
		return null;
	}

	/** Adds a join; its links' fields must belong to its two tables. */
	public void addTableJoin(ITableJoin join) throws ReportSDKException
	{
		table(join.getSourceTableAlias());
		table(join.getTargetTableAlias());
		if (findTableJoin(join.getSourceTableAlias(), join.getTargetTableAlias()) != null)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "The tables are joined already");
		doc.change("Add Link", () -> {
			db().getTableJoins().add(join);
			doc.fireAdvanced(0, ClientDocumentChangeType.tableJoin, join.getSourceTableAlias(), join.getTargetTableAlias());
		});
	}

	private ITableJoin existingJoin(ITableJoin join) throws ReportSDKException
	{
		ITableJoin j = join == null ? null : findTableJoin(join.getSourceTableAlias(), join.getTargetTableAlias());
		if (j == null)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "No such link");
		return j;
	}

	public void removeTableJoin(ITableJoin join) throws ReportSDKException
	{
		ITableJoin j = existingJoin(join);
		doc.change("Remove Link", () -> {
			db().getTableJoins().remove(j);
			doc.fireAdvanced(2, ClientDocumentChangeType.tableJoin, j.getSourceTableAlias(), j.getTargetTableAlias());
		});
	}

	public void modifyTableJoin(ITableJoin oldJoin, ITableJoin newJoin) throws ReportSDKException
	{
		ITableJoin j = existingJoin(oldJoin);
		doc.change("Modify Link", () -> {
			db().getTableJoins().set(db().getTableJoins().indexOf(j), (ITableJoin) newJoin.clone(true));
			doc.fireAdvanced(1, ClientDocumentChangeType.tableJoin, newJoin.getSourceTableAlias(), newJoin.getTargetTableAlias());
		});
	}

	/** The connection infos of the report's connections (option "ReportName": of that subreport). */
	public ConnectionInfos getConnectionInfos(PropertyBag options) throws ReportSDKException
	{
		String name = options == null ? null : options.getStringValue("ReportName");
		ConnectionInfos infos = new ConnectionInfos();
		for (IConnection c : doc.contentOf(name).database.getConnections())
			infos.add(c.getConnectionInfo());
		return infos;
	}

	/** Logs on to the database of the info's connections with the user and password. */
	public void logon(IConnectionInfo info, String user, String password) throws ReportSDKException
	{
		IConnectionInfo trial = (IConnectionInfo) info.clone(true);
		trial.setUserName(user);
		trial.setPassword(password);
		try (Connection c = Jdbc.connect(trial))
		{
			// reached: the logon works
		}
		catch (SQLException e)
		{
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, e.getMessage(), e);
		}
		for (IConnection c : db().getConnections())
		{
			if (c.getConnectionInfo() == info || com.dranetor.sdk.occa.report.lib.ModelObject.sameValue(c.getConnectionInfo().getAttributes(), info.getAttributes()))
			{
				c.getConnectionInfo().setUserName(user);
				c.getConnectionInfo().setPassword(password);
			}
		}
	}

	public void setJNDIOptionalName(IConnectionInfo info, String name) throws ReportSDKException
	{
		doc.change("Connection", () -> {
			info.getAttributes().putStringValue(Jdbc.JNDI, name);
			doc.fireAdvanced(1, ClientDocumentChangeType.connection, null, null);
		});
	}

	/** Whether the table can be read from its database. */
	public boolean verifyTableConnectivity(ITable table) throws ReportSDKException
	{
		if (table.getConnection() == null)
			return false;
		try (Connection c = Jdbc.connect(table.getConnection().getConnectionInfo()))
		{
			return !Jdbc.readFields(c, table).isEmpty();
		}
		catch (SQLException | ReportSDKException e)
		{
			return false;
		}
	}

	/** Reads the tables' columns again; true when a table's fields changed. */
	boolean refreshTables() throws ReportSDKException
	{
		List<ITable> changed = new ArrayList<ITable>();
		List<List<IField>> fields = new ArrayList<List<IField>>();
		for (ITable t : db().getTables())
		{
			if (t.getConnection() == null || t.getConnection().getConnectionInfo().getAttributes().getStringValue(Jdbc.URL) == null)
				continue;
			List<IField> now = readFields(t);
			if (!com.dranetor.sdk.occa.report.lib.ModelObject.sameValue(new ArrayList<IField>(t.getDataFields()), now))
			{
				changed.add(t);
				fields.add(now);
			}
		}
		if (changed.isEmpty())
			return false;
		doc.change("Verify Database", () -> {
			for (int i = 0; i < changed.size(); i++)
			{
				changed.get(i).getDataFields().clear();
				changed.get(i).getDataFields().addAll(fields.get(i));
			}
			doc.fireAdvanced(1, ClientDocumentChangeType.database, null, null);
		});
		return true;
	}

	/** Makes the table take its fields and rows from the pushed result set. */
	public void setDataSource(CrystalResultSet resultSet, String oldAlias, String newAlias) throws ReportSDKException
	{
		ITable t = table(oldAlias);
		ArrayList<Object[]> rows = new ArrayList<Object[]>();
		List<IField> fields = new ArrayList<IField>();
		try
		{
			ResultSetMetaData meta = resultSet.getMetaData();
			for (int i = 1; i <= meta.getColumnCount(); i++)
			{
				DBField f = new DBField();
				f.setName(meta.getColumnName(i));
				f.setTableAlias(newAlias);
				f.setType(Jdbc.valueType(meta.getColumnType(i)));
				f.setLength(Jdbc.length(f.getType(), meta.getColumnDisplaySize(i)));
				fields.add(f);
			}
			while (resultSet.next())
			{
				Object[] row = new Object[fields.size()];
				for (int i = 0; i < row.length; i++)
					row[i] = resultSet.getObject(i + 1);
				rows.add(row);
			}
		}
		catch (SQLException e)
		{
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, e.getMessage(), e);
		}
		doc.change("Set Data Source", () -> {
			t.setAlias(newAlias);
			t.getDataFields().clear();
			t.getDataFields().addAll(fields);
			doc.content().pushedData.remove(oldAlias);
			doc.content().pushedData.put(newAlias, rows);
			doc.fireAdvanced(1, ClientDocumentChangeType.table, oldAlias, null);
		});
	}

	/** Points every use of a mapped field (formula form) at its new field; fields mapped to nothing are dropped from groups and sorts. */
	public void mapFields(FieldMappingInfos mappings) throws ReportSDKException
	{
		doc.change("Map Fields", () -> {
			for (FieldMappingInfo m : mappings)
				FieldMapper.map(doc, m.getSourceFieldName(), m.getTargetFieldName());
			doc.fireAdvanced(1, ClientDocumentChangeType.reportDefinition, null, null);
		});
	}

	/** The image size and data of a blob field, from the first non-empty value of its column. */
	public BlobFieldImageAttributes getBlobFieldImageAttributes(IDBField field) throws ReportSDKException
	{
		ITable t = table(field.getTableAlias());
		BlobFieldImageAttributes attributes = new BlobFieldImageAttributes();
		if (t.getConnection() == null)
			return attributes;
		try (Connection c = Jdbc.connect(t.getConnection().getConnectionInfo());
			PreparedStatement s = c.prepareStatement("SELECT " + quote(c, field.getName()) + " FROM " + Jdbc.sqlName(c, t) + " WHERE " + quote(c, field.getName()) + " IS NOT NULL"))
		{
			s.setMaxRows(1);
			try (ResultSet rs = s.executeQuery())
			{
				if (rs.next())
				{
					byte[] data = rs.getBytes(1);
					BufferedImage image = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
					attributes.setPictureData(new com.dranetor.sdk.occa.report.lib.ByteArray(data));
					if (image != null)
					{
						attributes.setWidth(image.getWidth() * 15);
						attributes.setHeight(image.getHeight() * 15);
					}
				}
			}
		}
		catch (SQLException | IOException e)
		{
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, e.getMessage(), e);
		}
		return attributes;
	}

	private static String quote(Connection c, String identifier) throws SQLException
	{
		String q = c.getMetaData().getIdentifierQuoteString();
		q = q == null || q.trim().length() == 0 ? "" : q.trim();
		return q + identifier + q;
	}

	/**
	 * Points every table reaching the old connection at the new one; a table whose qualified name
	 * starts with a prefix in the table prefix map gets the mapped prefix instead.
	 */
	public void replaceConnection(IConnectionInfo oldConnectionInfo, IConnectionInfo newConnectionInfo,
			com.dranetor.sdk.occa.report.data.Fields<?> fieldMapping, PropertyBag tablePrefixMap, int options)
			throws ReportSDKException
	{
		// The fieldMapping and options arguments are ignored in this stub, which only swaps the
		// connection infos and rewrites table prefixes; the SDK's replaceConnection also applies
		// the field mapping and honours the options' flags.
		for (ITable t : db().getTables())
		{
			IConnection c = t.getConnection();
			if (c == null || c.getConnectionInfo() == null || !c.getConnectionInfo().isMatch(oldConnectionInfo, false))
				continue;
			c.setConnectionInfo((IConnectionInfo) newConnectionInfo.clone(true));
			if (tablePrefixMap == null || t.getQualifiedName() == null)
				continue;
			for (java.util.Map.Entry<Object, Object> prefix : tablePrefixMap.entrySet())
			{
				String oldPrefix = String.valueOf(prefix.getKey());
				if (t.getQualifiedName().startsWith(oldPrefix))
				{
					t.setQualifiedName(prefix.getValue() + t.getQualifiedName().substring(oldPrefix.length()));
					break;
				}
			}
		}
		doc.setIsModified(true);
	}

	/** Puts the new table in the place of the report's table with the old table's alias (keeping that alias). */
	public void setTableLocation(ITable oldTable, ITable newTable) throws ReportSDKException
	{
		ITable t = table(oldTable.getAlias());
		int index = db().getTables().indexOf(t);
		ITable replacement = (ITable) newTable.clone(true);
		replacement.setAlias(t.getAlias());
		db().getTables().set(index, replacement);
		doc.setIsModified(true);
	}
}
