// Stand-in for the report engine SDK (not served by any registry): reaches a report's databases through JDBC, by the attributes of a connection's info.
package com.dranetor.sdk.occa.report.application;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import com.dranetor.reports.common.engine.Engine;
import com.dranetor.sdk.occa.report.data.DBField;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.ICommandTable;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

final class Jdbc
{
	static final String URL = "Connection URL";
	static final String DRIVER = "Database Class Name";
	static final String JARS = "DriverJarFiles";
	static final String JNDI = "JNDI Datasource Name";
	private static final Map<String, ClassLoader> CLASS_PATH_LOADERS = new ConcurrentHashMap<String, ClassLoader>();

	private Jdbc()
	{
	}

	/** Opens a connection by the info's attributes (URL, driver class and its jars, without jars the engine's class path), user and password. */
	static Connection connect(IConnectionInfo info) throws ReportSDKException
	{
		PropertyBag attributes = info == null ? null : info.getAttributes();
		String url = attributes == null ? null : attributes.getStringValue(URL);
		if (url == null || url.length() == 0)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "The connection has no JDBC URL");
		Properties props = new Properties();
		if (info.getUserName() != null)
			props.setProperty("user", info.getUserName());
		if (info.getPassword() != null)
			props.setProperty("password", info.getPassword());
		try
		{
			String driverClass = attributes.getStringValue(DRIVER);
			if (driverClass != null && driverClass.length() > 0)
			{
				ClassLoader loader = Jdbc.class.getClassLoader();
				String jars = attributes.getStringValue(JARS);
				if (jars == null || jars.trim().length() == 0)
					loader = classPathLoader();
				else
				{
					List<URL> urls = new ArrayList<URL>();
					for (String jar : jars.split("\n"))
						if (jar.trim().length() > 0)
							urls.add(jar.trim().contains(":/") ? new URI(jar.trim()).toURL() : new File(jar.trim()).toURI().toURL());
					loader = new URLClassLoader(urls.toArray(new URL[0]), loader);
				}
				Driver driver = (Driver) Class.forName(driverClass, true, loader).getDeclaredConstructor().newInstance();
				Connection c = driver.connect(url, props);
				if (c != null)
					return c;
			}
			return DriverManager.getConnection(url, props);
		}
		catch (Exception e)
		{
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "Cannot connect to " + url + ": " + e.getMessage(), e);
			return null;
		}
	}

	/**
	 * The loader of the engine's class path (its configuration property "classpath", the Engine preferences' jars), one
	 * per class path, so that an embedded database's driver is loaded once; without a class path, the stand-in's own.
	 */
	static ClassLoader classPathLoader() throws Exception
	{
		Object classpath = Engine.getDefault().getConfigurationManager().getProperty("classpath");
		List<URL> urls = new ArrayList<URL>();
		for (String jar : classpath == null ? new String[0] : classpath.toString().split(File.pathSeparator))
			if (jar.trim().length() > 0)
				urls.add(new File(jar.trim()).toURI().toURL());
		if (urls.isEmpty())
			return Jdbc.class.getClassLoader();
		return CLASS_PATH_LOADERS.computeIfAbsent(urls.toString(), k -> new URLClassLoader(urls.toArray(new URL[0]), Jdbc.class.getClassLoader()));
	}

	/** The value type of a JDBC column type. */
	static FieldValueType valueType(int sqlType)
	{
		switch (sqlType)
		{
			case Types.TINYINT:
				return FieldValueType.int8sField;
			case Types.SMALLINT:
				return FieldValueType.int16sField;
			case Types.INTEGER:
				return FieldValueType.int32sField;
			case Types.BIGINT:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
			case Types.NUMERIC:
				return FieldValueType.numberField;
			case Types.DECIMAL:
				return FieldValueType.currencyField;
			case Types.BIT:
			case Types.BOOLEAN:
				return FieldValueType.booleanField;
			case Types.DATE:
				return FieldValueType.dateField;
			case Types.TIME:
			case Types.TIME_WITH_TIMEZONE:
				return FieldValueType.timeField;
			case Types.TIMESTAMP:
			case Types.TIMESTAMP_WITH_TIMEZONE:
				return FieldValueType.dateTimeField;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
				return FieldValueType.stringField;
			case Types.LONGVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.CLOB:
			case Types.NCLOB:
				return FieldValueType.persistentMemoField;
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			case Types.BLOB:
				return FieldValueType.blobField;
			default:
				return FieldValueType.unknownField;
		}
	}

	/** A field's length from a column's size in characters: a string's length counts bytes of two-byte characters and a terminator. */
	static int length(FieldValueType type, int characters)
	{
		return type == FieldValueType.stringField ? 2 * (characters + 1) : characters;
	}

	/** The table's columns, as database fields of the table's alias. */
	static List<IField> readFields(Connection c, ITable table) throws SQLException
	{
		if (table instanceof ICommandTable)
			return readCommandFields(c, table);
		List<IField> fields = new ArrayList<IField>();
		DatabaseMetaData meta = c.getMetaData();
		String[] parts = splitQualified(table);
		try (ResultSet rs = meta.getColumns(parts[0], parts[1], parts[2], null))
		{
			while (rs.next())
			{
				DBField f = new DBField();
				f.setName(rs.getString("COLUMN_NAME"));
				f.setTableAlias(table.getAlias());
				f.setType(valueType(rs.getInt("DATA_TYPE")));
				f.setLength(length(f.getType(), rs.getInt("COLUMN_SIZE")));
				f.setDescription(rs.getString("REMARKS"));
				fields.add(f);
			}
		}
		return fields;
	}

	/** A command table's fields: the columns of its command's result. */
	static List<IField> readCommandFields(Connection c, ITable table) throws SQLException
	{
		List<IField> fields = new ArrayList<IField>();
		try (PreparedStatement st = c.prepareStatement(((ICommandTable) table).getCommandText()))
		{
			ResultSetMetaData meta = st.getMetaData();
			for (int i = 1; meta != null && i <= meta.getColumnCount(); i++)
			{
				DBField f = new DBField();
				f.setName(meta.getColumnLabel(i));
				f.setTableAlias(table.getAlias());
				f.setType(valueType(meta.getColumnType(i)));
				f.setLength(length(f.getType(), meta.getColumnDisplaySize(i)));
				fields.add(f);
			}
		}
		return fields;
	}

	/** catalog, schema, table name of the table's qualified name (catalog.schema.name); null parts match any. */
	static String[] splitQualified(ITable table)
	{
		String q = table.getQualifiedName() == null || table.getQualifiedName().length() == 0 ? table.getName() : table.getQualifiedName();
		String[] p = q.split("\\.");
		if (p.length >= 3)
			return new String[] { p[p.length - 3], p[p.length - 2], p[p.length - 1] };
		if (p.length == 2)
			return new String[] { null, p[0], p[1] };
		return new String[] { null, null, p[0] };
	}

	/** The quoted name a query uses for the table. */
	static String sqlName(Connection c, ITable table) throws SQLException
	{
		String quote = c.getMetaData().getIdentifierQuoteString();
		quote = quote == null || quote.trim().length() == 0 ? "" : quote.trim();
		StringBuilder b = new StringBuilder();
		for (String part : splitQualified(table))
		{
			if (part == null)
				continue;
			if (b.length() > 0)
				b.append('.');
			b.append(quote).append(part).append(quote);
		}
		return b.toString();
	}
}
