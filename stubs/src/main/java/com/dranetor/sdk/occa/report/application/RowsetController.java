// Stand-in for the report engine SDK (not served by any registry): reads values and rows of the report's tables from their databases, and the query that reads them.
package com.dranetor.sdk.occa.report.application;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IDBField;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class RowsetController
{
	private final ReportClientDocument doc;

	RowsetController(ReportClientDocument doc)
	{
		this.doc = doc;
	}

	private ITable tableOf(IField field)
	{
		return field instanceof IDBField ? doc.content().database.getTables().findTableByAlias(((IDBField) field).getTableAlias()) : null;
	}

	/** Whether the report holds rows of its own (data pushed to it, or read by its last run and not discarded). */
	public boolean isServerCacheFilled() throws ReportSDKException
	{
		return !doc.content().pushedData.isEmpty() || doc.content().savedData;
	}

	/** Database fields of a table with a database can be browsed, blobs and memos excepted. */
	public boolean canBrowseField(IField field)
	{
		ITable t = tableOf(field);
		return t != null && field.getType() != FieldValueType.blobField && field.getType() != FieldValueType.persistentMemoField
			&& (t.getConnection() != null || doc.content().pushedData.containsKey(t.getAlias()));
	}

	/** The distinct values of the field, sorted (at most max of them; 0: all). */
	public List<Object> browseFieldValues(IField field, int max) throws ReportSDKException
	{
		ITable t = tableOf(field);
		if (t == null)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "Can't browse " + field);
		List<Object> values = new ArrayList<Object>();
		List<Object[]> pushed = doc.content().pushedData.get(t.getAlias());
		if (pushed != null)
		{
			int column = t.getDataFields().indexOf(field);
			if (column < 0)
				column = t.getDataFields().find(field.getName(), com.dranetor.sdk.occa.report.data.FieldDisplayNameType.shortName, null);
			java.util.TreeSet<String> seen = new java.util.TreeSet<String>();
			for (Object[] row : pushed)
				if (row[column] != null && seen.add(row[column].toString()) && (max <= 0 || values.size() < max))
					values.add(row[column]);
			return values;
		}
		try (Connection c = Jdbc.connect(t.getConnection().getConnectionInfo());
			PreparedStatement s = c.prepareStatement("SELECT DISTINCT " + name(c, field.getName()) + " FROM " + Jdbc.sqlName(c, t) + " ORDER BY 1"))
		{
			if (max > 0)
				s.setMaxRows(max);
			try (ResultSet rs = s.executeQuery())
			{
				while (rs.next())
					values.add(rs.getObject(1));
			}
		}
		catch (SQLException e)
		{
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, e.getMessage(), e);
		}
		return values;
	}

	/** The first rows of the table (at most max), each a list of its values. */
	public List<List<Object>> browseTableValues(ITable table, int max) throws ReportSDKException
	{
		ITable t = doc.content().database.getTables().findTableByAlias(table.getAlias());
		if (t == null)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "No table " + table.getAlias());
		List<List<Object>> rows = new ArrayList<List<Object>>();
		List<Object[]> pushed = doc.content().pushedData.get(t.getAlias());
		if (pushed != null)
		{
			for (Object[] row : pushed)
				if (max <= 0 || rows.size() < max)
					rows.add(Arrays.asList(row));
			return rows;
		}
		if (t.getConnection() == null)
			return rows;
		try (Connection c = Jdbc.connect(t.getConnection().getConnectionInfo());
			PreparedStatement s = c.prepareStatement("SELECT * FROM " + Jdbc.sqlName(c, t)))
		{
			if (max > 0)
				s.setMaxRows(max);
			try (ResultSet rs = s.executeQuery())
			{
				int n = rs.getMetaData().getColumnCount();
				while (rs.next())
				{
					List<Object> row = new ArrayList<Object>();
					for (int i = 1; i <= n; i++)
						row.add(rs.getObject(i));
					rows.add(row);
				}
			}
		}
		catch (SQLException e)
		{
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, e.getMessage(), e);
		}
		return rows;
	}

	/** The query reading the report's records: its tables' fields, joined by their links. */
	public String getSQLStatement(Object groupPath, String options) throws ReportSDKException
	{
		StringBuilder select = new StringBuilder();
		StringBuilder from = new StringBuilder();
		for (ITable t : doc.content().database.getTables())
		{
			for (IField f : t.getDataFields())
				select.append(select.length() == 0 ? "" : ", ").append('"').append(t.getAlias()).append("\".\"").append(f.getName()).append('"');
			from.append(from.length() == 0 ? "" : ", ").append('"').append(t.getName()).append("\" \"").append(t.getAlias()).append('"');
		}
		StringBuilder where = new StringBuilder();
		for (com.dranetor.sdk.occa.report.data.ITableJoin j : doc.content().database.getTableJoins())
			for (com.dranetor.sdk.occa.report.data.IFieldLink l : j.getFieldLinks())
				where.append(where.length() == 0 ? "" : " AND ").append(form(l.getFromField())).append(" = ").append(form(l.getToField()));
		return from.length() == 0 ? "" : "SELECT " + select + "\nFROM " + from + (where.length() == 0 ? "" : "\nWHERE " + where);
	}

	private static String form(IField field)
	{
		return field instanceof IDBField ? "\"" + ((IDBField) field).getTableAlias() + "\".\"" + field.getName() + "\"" : String.valueOf(field);
	}

	private static String name(Connection c, String identifier) throws SQLException
	{
		String q = c.getMetaData().getIdentifierQuoteString();
		q = q == null || q.trim().length() == 0 ? "" : q.trim();
		return q + identifier + q;
	}
}
