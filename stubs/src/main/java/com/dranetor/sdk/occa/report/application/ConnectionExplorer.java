// Stand-in for the report engine SDK (not served by any registry): the logon dialog of a JDBC connection: one page asking for its URL, driver class, user and password; a test makes the connection info and tries it; the open connection lists its tables and fields through JDBC metadata.
package com.dranetor.sdk.occa.report.application;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.dranetor.reports.common.dblogoninfo.UIControlType;
import com.dranetor.reports.common.dblogoninfo.UIProperty;
import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.NumericValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.ConnectionType;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.data.Table;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKConnectionFailureException;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class ConnectionExplorer
{
	static final String PAGE = "JDBC";
	static final String USER = "User ID";
	static final String PASSWORD = "Password";
	static final String DLL = "Database DLL";
	static final String JDBC_DLL = "crdb_jdbc.dll";
	static final String SERVER_TYPE = "Server Type";
	static final String JDBC_SERVER_TYPE = "JDBC (JNDI)";
	private static final String[] FIELDS = { Jdbc.URL, Jdbc.DRIVER, "Database Name", USER, PASSWORD };

	private IConnectionInfo connectionInfo;
	private Connection open;

	public ConnectionExplorer(IConnectionInfo connectionInfo)
	{
		this.connectionInfo = connectionInfo == null ? new ConnectionInfo() : connectionInfo;
	}

	public IConnectionInfo getConnectionInfo()
	{
		return connectionInfo;
	}

	public void setConnectionInfo(IConnectionInfo connectionInfo)
	{
		this.connectionInfo = connectionInfo;
	}

	private String current(String field)
	{
		if (field.equals(USER))
			return connectionInfo.getUserName();
		if (field.equals(PASSWORD))
			return connectionInfo.getPassword();
		return connectionInfo.getAttributes().getStringValue(field);
	}

	/** The dialog: with no request, its page (by name); a request (a handler's message) brings no updates here. */
	public PropertyBag processConnectionUI(PropertyBag request) throws ReportSDKException
	{
		PropertyBag ui = new PropertyBag();
		String dll = connectionInfo.getAttributes().getStringValue(DLL);
		if (dll != null && dll.length() > 0 && !dll.equals(JDBC_DLL))
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "No driver for " + dll + " here: only JDBC (ODBC would need a JDBC-ODBC bridge, which Java 17 lacks)");
		if (request != null)
			return ui;
		UIProperty page = UIProperty.newProperty(PAGE);
		UIProperty shown = UIProperty.newProperty("PropInfo_Tab");
		shown.setValue(BooleanValue.fromBoolean(true));
		page.addChildProperty(shown);
		UIProperty properties = UIProperty.newProperty("PropInfo_TabProperties");
		page.addChildProperty(properties);
		for (String field : FIELDS)
		{
			UIProperty p = UIProperty.newProperty(field);
			String value = current(field);
			p.setValue(StringValue.fromString(value == null ? "" : value));
			UIProperty control = UIProperty.newProperty("PropInfo_UiControlType");
			control.setValue(NumericValue.fromDouble(UIControlType.editBox.ordinal(), FormulaValueType.number));
			p.addChildProperty(control);
			properties.addChildProperty(p);
		}
		ui.put(PAGE, page);
		return ui;
	}

	/** Makes the connection info from the dialog's values ("PropInfo_HR_UIPropertyList") and tries it; the result holds it as "ConnectionInfo". */
	@SuppressWarnings("unchecked")
	public PropertyBag testConnectionUI(PropertyBag request) throws ReportSDKException
	{
		IConnectionInfo info = (IConnectionInfo) connectionInfo.clone(true);
		for (UIProperty page : (List<UIProperty>) request.get("PropInfo_HR_UIPropertyList"))
		{
			UIProperty properties = page.getChild("PropInfo_TabProperties");
			for (UIProperty p : properties == null ? page.getChildProperties() : properties.getChildProperties())
			{
				String value = p.getValue() instanceof StringValue ? ((StringValue) p.getValue()).getString() : null;
				if (p.getName().equals(USER))
					info.setUserName(value);
				else if (p.getName().equals(PASSWORD))
					info.setPassword(value);
				else
					info.getAttributes().putStringValue(p.getName(), value);
			}
		}
		closeConnection();
		open = connect(info);
		PropertyBag result = new PropertyBag();
		result.put("ConnectionInfo", info);
		return result;
	}

	/** The kinds of connection this engine makes: JDBC only. */
	public static List<ConnectionType> getConnectionTypes()
	{
		List<ConnectionType> types = new ArrayList<ConnectionType>();
		types.add(new ConnectionType(JDBC_DLL, "JDBC (JNDI)", "JDBC"));
		return types;
	}

	/** Opens the connection; a JDBC connection's info then names its server type ("Server Type"), as the engine's do. */
	private static Connection connect(IConnectionInfo info) throws ReportSDKException
	{
		try
		{
			Connection c = Jdbc.connect(info);
			info.getAttributes().putStringValue(SERVER_TYPE, JDBC_SERVER_TYPE);
			return c;
		}
		catch (ReportSDKException e)
		{
			throw new ReportSDKConnectionFailureException(e.errorCode(), e.getMessage(), e);
		}
	}

	/** Opens the connection by the current connection info, unless it is open. */
	public void openConnection() throws ReportSDKException
	{
		if (open == null)
			open = connect(connectionInfo);
	}

	public boolean isConnectionOpen()
	{
		return open != null;
	}

	/** The database's tables and views (system tables left out), read through JDBC metadata: name, qualified name (catalog.schema.name) and type as description. */
	public List<ITable> getTables() throws ReportSDKException
	{
		openConnection();
		List<ITable> tables = new ArrayList<ITable>();
		try (ResultSet rs = open.getMetaData().getTables(null, null, "%", null))
		{
			while (rs.next())
			{
				String type = rs.getString("TABLE_TYPE");
				if (type != null && type.toUpperCase().contains("SYSTEM"))
					continue;
				StringBuilder qualified = new StringBuilder();
				for (String part : new String[] { rs.getString("TABLE_CAT"), rs.getString("TABLE_SCHEM") })
					if (part != null && part.length() > 0)
						qualified.append(part).append('.');
				Table t = new Table();
				t.setName(rs.getString("TABLE_NAME"));
				t.setAlias(t.getName());
				t.setQualifiedName(qualified.append(t.getName()).toString());
				t.setDescription(type);
				tables.add(t);
			}
		}
		catch (SQLException e)
		{
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, e.getMessage(), e);
		}
		return tables;
	}

	/** The table's columns as database fields. */
	public List<IField> getFields(ITable table) throws ReportSDKException
	{
		openConnection();
		try
		{
			return Jdbc.readFields(open, table);
		}
		catch (SQLException e)
		{
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, e.getMessage(), e);
			return null;
		}
	}

	public void closeConnection() throws ReportSDKException
	{
		if (open == null)
			return;
		try
		{
			open.close();
		}
		catch (SQLException e)
		{
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, e.getMessage(), e);
		}
		finally
		{
			open = null;
		}
	}
}
