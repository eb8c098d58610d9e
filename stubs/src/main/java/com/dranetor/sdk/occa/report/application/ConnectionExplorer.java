// Stand-in for the report engine SDK (not served by any registry): the logon dialog of a JDBC connection: one page asking for its URL, driver class, user and password; a test makes the connection info and tries it.
package com.dranetor.sdk.occa.report.application;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import com.dranetor.reports.common.dblogoninfo.UIControlType;
import com.dranetor.reports.common.dblogoninfo.UIProperty;
import com.dranetor.reports.common.value.NumericValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class ConnectionExplorer
{
	static final String PAGE = "JDBC";
	static final String USER = "User ID";
	static final String PASSWORD = "Password";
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
		if (request != null)
			return ui;
		UIProperty page = UIProperty.newProperty(PAGE);
		for (String field : FIELDS)
		{
			UIProperty p = UIProperty.newProperty(field);
			String value = current(field);
			p.setValue(StringValue.fromString(value == null ? "" : value));
			UIProperty control = UIProperty.newProperty("PropInfo_UiControlType");
			control.setValue(NumericValue.fromDouble(UIControlType.editBox.ordinal(), FormulaValueType.number));
			p.addChildProperty(control);
			page.addChildProperty(p);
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
			for (UIProperty p : page.getChildProperties())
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
		open = Jdbc.connect(info);
		PropertyBag result = new PropertyBag();
		result.put("ConnectionInfo", info);
		return result;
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
