/*
 * Checks that JDBCUIProvider returns no properties page for the ODBC connection type and a page
 * for the JDBC type. It also checks that a page built for a JDBC connection to an in-memory H2
 * database has the JDBC page title and an explorer whose catalog tree lists the ORDERS table.
 */
package com.torvevia.crystalreports.designer.dataconnectivity.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogItem;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.core.data.DatabasePropertyConstants;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionFactory;
import com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionPropertiesUI;
import com.torvevia.crystalreports.designer.dataconnectivity.jdbc.resources.Messages;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The JDBC connection page is offered for JDBC connections only, and the connection it edits
 * reaches the database (an in-memory H2 database) for the tables to add.
 */
public class JDBCUIProviderTest
{
	private static final String URL = "jdbc:h2:mem:jdbcpage;DB_CLOSE_DELAY=-1"; //$NON-NLS-1$

	/**
	 * Adds every item's name depth first, each parent before its children, so a table nested under
	 * catalogs or schemas is found by a flat contains check.
	 */
	private static void collect(List<DatabaseCatalogItem> items, List<String> names)
	{
		for (DatabaseCatalogItem item : items)
		{
			names.add(item.getName());
			collect(item.getChildren(), names);
		}
	}

	@Test
	public void jdbcConnectionsGetThePageThatReachesTheirTables() throws Exception
	{
		// User sa with an empty password matches the connection info below; IF NOT EXISTS lets the
		// statement run again while DB_CLOSE_DELAY=-1 keeps the named database alive in this JVM.
		try (Connection c = DriverManager.getConnection(URL, "sa", ""); Statement s = c.createStatement()) //$NON-NLS-1$ //$NON-NLS-2$
		{
			s.execute("CREATE TABLE IF NOT EXISTS ORDERS (ID INT PRIMARY KEY, AMOUNT DECIMAL(10,2))"); //$NON-NLS-1$
		}
		JDBCUIProvider provider = new JDBCUIProvider();
		// getPropertiesUI is given a connection type here and a DatabaseConnection further down;
		// only the JDBC type yields a page.
		assertNull(provider.getPropertiesUI(DatabasePropertyConstants.DatabaseDriver.odbc.getConnectionType()));
		assertNotNull(provider.getPropertiesUI(DatabasePropertyConstants.DatabaseDriver.jdbc.getConnectionType()));

		IConnectionPropertiesUI page = provider.getPropertiesUI(new DatabaseConnection(
			DataConnectionFactory.createJDBCConnectionInfo(URL, "sa", "", "org.h2.Driver", null, "Shop", null))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertEquals(Messages.jdbc_page_title, page.getPageTitle());
		List<String> names = new ArrayList<String>();
		collect(page.getConnectionExplorer().getCatalogs(), names);
		// The collected names serve as the failure message, showing what the catalog held.
		assertTrue(names.toString(), names.contains("ORDERS")); //$NON-NLS-1$
	}
}
