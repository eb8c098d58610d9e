package com.torvevia.crystalreports.designer.core.data;

import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.application.ConnectionExplorer;
import com.dranetor.sdk.occa.report.data.Connection;
import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.ConnectionInfoKind;
import com.dranetor.sdk.occa.report.data.ConnectionType;
import com.dranetor.sdk.occa.report.data.IConnection;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.lib.ReportSDKConnectionFailureException;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.List;

/**
 * Explores one database connection for the connection wizards: its logon properties, its name and
 * location, and the catalogs, schemas and tables of its database.
 */
public class DatabaseConnectionExplorer
{
	private static final String DATABASE_DLL = "Database DLL"; //$NON-NLS-1$
	private static final String SERVER_DESCRIPTION = "QE_ServerDescription"; //$NON-NLS-1$

	private final IConnection connection;
	private final ConnectionExplorer explorer;
	private final ConnectionUIPropertyHelper uiHelper;

	private DatabaseConnectionExplorer(IConnection connection) throws ReportSDKException
	{
		this.connection = connection;
		// A missing info is filled first, so ConnectionExplorer is always built on one.
		if (connection.getConnectionInfo() == null)
		{
			connection.setConnectionInfo(new ConnectionInfo());
		}
		explorer = new ConnectionExplorer(connection.getConnectionInfo());
		uiHelper = new ConnectionUIPropertyHelper(explorer);
	}

	/**
	 * Explores the given connection; changes made here go to it.
	 */
	public static DatabaseConnectionExplorer attachToConnection(DatabaseConnection connection) throws ReportSDKException
	{
		// No copy is made: changes here go to the DatabaseConnection's connection.
		return new DatabaseConnectionExplorer(connection.getConnection());
	}

	/**
	 * Explores a new connection of the given type.
	 */
	public static DatabaseConnectionExplorer createNewConnection(ConnectionType type) throws ReportSDKException
	{
		IConnectionInfo info = new ConnectionInfo();
		// The same attribute DatabaseConnection.getConnectionType reads to find the driver's type.
		info.getAttributes().putStringValue(DATABASE_DLL, type.getDatabaseDLL());
		info.setKind(ConnectionInfoKind.CRQE);
		IConnection connection = new Connection();
		connection.setConnectionInfo(info);
		return new DatabaseConnectionExplorer(connection);
	}

	/**
	 * @return the connection's name, else the name its info gives, else the empty string
	 */
	public String getName()
	{
		String name = connection.getName();
		if (name == null)
		{
			// The info's name is read through the explorer.
			name = getConnectionInfo().getName();
		}
		// Unlike DatabaseConnection.getName, this never returns null.
		return name == null ? StringUtil.EMPTY_STRING : name;
	}

	public void setName(String name) throws ReportSDKException
	{
		connection.setName(name);
	}

	/**
	 * Sets the description the connection lists show beside its name.
	 */
	public void setDescription(String description) throws ReportSDKException
	{
		getConnectionInfo().getAttributes().putStringValue(SERVER_DESCRIPTION, description);
	}

	public IConnectionInfo getConnectionInfo()
	{
		return explorer.getConnectionInfo();
	}

	/**
	 * Takes the new connection info; the open connection is closed and the logon properties are
	 * read again from it.
	 */
	public void setConnectionInfo(IConnectionInfo info) throws ReportSDKException
	{
		// The open connection closes before the info changes, so nothing stays open under the old
		// logon.
		explorer.closeConnection();
		explorer.setConnectionInfo(info);
		connection.setConnectionInfo(info);
		uiHelper.pushConnectionInfoToUI();
	}

	/**
	 * @return the explored connection, with the info of the last opening
	 */
	public IConnection getConnection()
	{
		return connection;
	}

	public void addUIListener(ConnectionUIUpdateListener l)
	{
		uiHelper.addUIListener(l);
	}

	/**
	 * @return the logon properties of the visible pages
	 */
	public List<ConnectionPropertyValue> getProperties()
	{
		return uiHelper.getProperties();
	}

	/**
	 * Opens the connection with the values of the logon properties.
	 */
	public void openConnection() throws ReportSDKException
	{
		// The UI values go into the info, and the connection takes that info before opening, so it
		// holds them even when opening fails.
		uiHelper.pushUIToConnectionInfo();
		connection.setConnectionInfo(explorer.getConnectionInfo());
		explorer.openConnection();
	}

	public boolean isConnectionOpen() throws ReportSDKException
	{
		return explorer.isConnectionOpen();
	}

	/**
	 * Opens the connection and lists its database: a category per catalog and schema, holding the
	 * tables.
	 */
	public List<DatabaseCatalogItem> getCatalogs() throws ReportSDKException
	{
		// Each call opens the connection again, pushing the current logon values first.
		openConnection();
		List<DatabaseCatalogItem> catalogs = new ArrayList<DatabaseCatalogItem>();
		for (ITable table : explorer.getTables())
		{
			// Every part but the last names a category: "sales.dbo.Orders" puts Orders under dbo
			// under sales; a name without a dot stays at the top.
			String[] parts = table.getQualifiedName().split("\\."); //$NON-NLS-1$
			DatabaseCatalogCategory category = null;
			for (int i = 0; i < parts.length - 1; i++)
			{
				// Categories met before are reused, so the tables of one schema share one node.
				category = DatabaseCatalogCategory.getCategory(category == null ? catalogs : category.getChildren(), parts[i], category);
			}
			(category == null ? catalogs : category.getChildren()).add(new DatabaseCatalogTable(table, category, this));
		}
		return catalogs;
	}

	/**
	 * @return the columns of the table, read from the database
	 */
	List<IField> getFields(ITable table) throws ReportSDKException
	{
		// Opening first pushes the current logon values, as getCatalogs does.
		openConnection();
		return explorer.getFields(table);
	}

	/**
	 * @return the logon to this connection
	 */
	public ILogonAdapter getLogonAdapter()
	{
		return new ILogonAdapter()
		{
			public String getConnectionName()
			{
				return getName();
			}

			public String getUserName()
			{
				return getConnectionInfo().getUserName();
			}

			public void logon(String user, String password) throws ReportSDKException
			{
				// The info is changed in place, then set again so the logon properties are read
				// again from the new user and password before openConnection pushes them back.
				IConnectionInfo info = getConnectionInfo();
				info.setUserName(user);
				info.setPassword(password);
				setConnectionInfo(info);
				openConnection();
			}

			public boolean isConnected() throws ReportSDKException
			{
				try
				{
					// Checking opens the connection, so the check itself logs on; only a
					// connection failure gives false, other engine errors reach the caller.
					openConnection();
					return true;
				}
				catch (ReportSDKConnectionFailureException ex)
				{
					return false;
				}
			}
		};
	}
}
