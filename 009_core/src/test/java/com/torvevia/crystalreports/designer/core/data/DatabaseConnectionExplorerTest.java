/*
 * Tests the database connection explorer against an in-memory H2 database that class setup creates
 * once, with one schema holding one three-column table. Each test builds its own explorer or
 * connection from JDBC connection info that points at that database, so a failed logon in one test
 * leaves no state behind for the others. The recursive find helper walks the catalog tree the
 * explorer returns and reaches the table by its dotted qualified name. The tests cover the catalog
 * hierarchy and column order, recovery from a wrong password, alias-based copies of a catalog
 * table, a password edited through the properties helper, and the JDBC and ODBC connection types.
 */
package com.torvevia.crystalreports.designer.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionFactory;
import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.lib.ReportSDKConnectionFailureException;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The connection explorer reads a database's catalog through JDBC (an in-memory H2 database).
 */
public class DatabaseConnectionExplorerTest
{
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive for the life of the JVM rather
	 * than dropping it when its last connection closes, so the explorers' own connections see the
	 * schema created here.
	 */
	private static final String URL = "jdbc:h2:mem:catalogtest;DB_CLOSE_DELAY=-1"; //$NON-NLS-1$
	/**
	 * Used only to create the schema; it is opened in class setup and closed in class teardown.
	 */
	private static Connection db;

	/**
	 * Runs once before every test; the column order in the CREATE TABLE is the order the catalog
	 * test expects back.
	 */
	@BeforeClass
	public static void createDatabase() throws Exception
	{
		db = DriverManager.getConnection(URL, "sa", "secret"); //$NON-NLS-1$ //$NON-NLS-2$
		try (Statement s = db.createStatement())
		{
			s.execute("CREATE SCHEMA SALES"); //$NON-NLS-1$
			s.execute("CREATE TABLE SALES.ORDERS (ID INT PRIMARY KEY, CUSTOMER VARCHAR(40), AMOUNT DECIMAL(10,2))"); //$NON-NLS-1$
		}
	}

	/**
	 * Only the setup connection closes here; the URL setting keeps the database itself in memory.
	 */
	@AfterClass
	public static void dropDatabase() throws Exception
	{
		db.close();
	}

	/**
	 * Builds a new explorer on each call, using the given password; a wrong password yields an
	 * explorer that has not connected yet, which the logon test relies on.
	 */
	private static DatabaseConnectionExplorer explorer(String password) throws ReportSDKException
	{
		return DatabaseConnectionExplorer.attachToConnection(new DatabaseConnection(
			DataConnectionFactory.createJDBCConnectionInfo(URL, "sa", password, "org.h2.Driver", null, "Sales", null))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Depth-first search: it checks each item, then recurses into that item's children (tables
	 * included), and returns the first table with the given qualified name, or null if none
	 * matches.
	 */
	private static DatabaseCatalogTable find(List<DatabaseCatalogItem> items, String qualifiedName)
	{
		for (DatabaseCatalogItem item : items)
		{
			if (item instanceof DatabaseCatalogTable && ((DatabaseCatalogTable) item).getQualifiedName().equals(qualifiedName))
				return (DatabaseCatalogTable) item;
			DatabaseCatalogTable table = find(item.getChildren(), qualifiedName);
			if (table != null)
				return table;
		}
		return null;
	}

	@Test
	public void catalogListsTablesUnderCatalogAndSchemaWithTheirColumns() throws Exception
	{
		// The qualified name joins catalog, schema and table with dots; the catalog level carries
		// the database name from the URL in upper case.
		DatabaseCatalogTable orders = find(explorer("secret").getCatalogs(), "CATALOGTEST.SALES.ORDERS"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("SALES", orders.getParent().getName()); //$NON-NLS-1$
		assertEquals("CATALOGTEST", orders.getParent().getParent().getName()); //$NON-NLS-1$
		// The catalog is the root of the tree, so its parent is null.
		assertEquals(null, orders.getParent().getParent().getParent());
		List<String> columns = new ArrayList<String>();
		for (IField field : orders.getFields())
			columns.add(field.getName());
		// Fields come back in table definition order: ID, CUSTOMER, AMOUNT.
		assertEquals(java.util.Arrays.asList("ID", "CUSTOMER", "AMOUNT"), columns); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * A wrong password makes getCatalogs throw a connection failure. Logging on with the right
	 * credentials through the same explorer's logon adapter then opens the connection and makes
	 * the catalog readable.
	 */
	@Test
	public void wrongPasswordIsAConnectionFailureThatALogonMends() throws Exception
	{
		DatabaseConnectionExplorer explorer = explorer("wrong"); //$NON-NLS-1$
		try
		{
			explorer.getCatalogs();
			// Reached only if getCatalogs returned normally despite the bad password.
			fail();
		}
		catch (ReportSDKConnectionFailureException expected)
		{
		}
		// After the failure the adapter reports no connection, so the logon below is what opens
		// it.
		assertFalse(explorer.getLogonAdapter().isConnected());
		explorer.getLogonAdapter().logon("sa", "secret"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(explorer.isConnectionOpen());
		assertTrue(find(explorer.getCatalogs(), "CATALOGTEST.SALES.ORDERS") != null); //$NON-NLS-1$
	}

	/**
	 * createUniqueCopy returns the very same table when none of the given tables holds its alias.
	 * Otherwise it returns a new table with a numbered alias, for example ORDERS taken gives
	 * ORDERS_1, still pointing at the same qualified name.
	 */
	@Test
	public void uniqueCopyOnlyWhenTheAliasIsTaken() throws Exception
	{
		DatabaseCatalogTable orders = find(explorer("secret").getCatalogs(), "CATALOGTEST.SALES.ORDERS"); //$NON-NLS-1$ //$NON-NLS-2$
		assertSame(orders, orders.createUniqueCopy(Collections.<IDatabaseTable> emptyList()));
		DatabaseCatalogTable copy = orders.createUniqueCopy(Collections.singletonList(orders));
		assertNotSame(orders, copy);
		assertEquals("ORDERS_1", copy.getAlias()); //$NON-NLS-1$
		assertEquals(orders.getQualifiedName(), copy.getQualifiedName());
	}

	/**
	 * The value object taken from the helper's property map is edited directly; openConnection
	 * must carry it into the connection info, replacing the wrong password the explorer was built
	 * with.
	 */
	@Test
	public void passwordEditedInThePropertiesTableReachesTheConnectionOnOpening() throws Exception
	{
		DatabaseConnectionExplorer explorer = explorer("wrong"); //$NON-NLS-1$
		DefaultPropertiesUIHelper helper = new DefaultPropertiesUIHelper(explorer);
		List<String> names = new ArrayList<String>();
		IPropertyValue password = null;
		for (IPropertyIdentifier pid : helper.getProperties().keySet())
		{
			names.add(pid.getInternalName());
			if (pid.getInternalName().equals("Password")) //$NON-NLS-1$
				password = helper.getProperties().get(pid);
		}
		// The message shows the whole name list if the order check fails; the helper's key order
		// must put the URL ahead of the password.
		assertTrue(names.toString(), names.indexOf("Connection URL") < names.indexOf("Password")); //$NON-NLS-1$ //$NON-NLS-2$
		// The sorter must place the explorer's first property before its second, so a negative
		// result is expected.
		assertTrue(helper.getPropertySorter().compare(explorer.getProperties().get(0).getDescriptor(), explorer.getProperties().get(1).getDescriptor()) < 0);
		password.setValue("secret"); //$NON-NLS-1$
		explorer.openConnection();
		assertEquals("secret", explorer.getConnection().getConnectionInfo().getPassword()); //$NON-NLS-1$
	}

	/**
	 * Connection info built for JDBC gives a connection type that contains the JDBC driver type
	 * but not the ODBC one, and asking the explorer for a new ODBC connection throws.
	 */
	@Test
	public void jdbcConnectionIsOfTheJdbcTypeAndOdbcIsRefused() throws Exception
	{
		DatabaseConnection connection = new DatabaseConnection(
			DataConnectionFactory.createJDBCConnectionInfo(URL, "sa", "secret", "org.h2.Driver", null, "Sales", null)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertTrue(connection.getConnectionType().hasContent(DatabasePropertyConstants.DatabaseDriver.jdbc.getConnectionType()));
		assertFalse(connection.getConnectionType().hasContent(DatabasePropertyConstants.DatabaseDriver.odbc.getConnectionType()));
		try
		{
			DatabaseConnectionExplorer.createNewConnection(DatabasePropertyConstants.DatabaseDriver.odbc.getConnectionType());
			fail();
		}
		catch (ReportSDKException expected)
		{
		}
	}
}
