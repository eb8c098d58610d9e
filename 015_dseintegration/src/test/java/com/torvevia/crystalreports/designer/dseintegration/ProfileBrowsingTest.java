/*
 * Tests that a connection profile over an in-memory H2 database is read back and browsed the way
 * the data source explorer side does. setUp makes a driver instance and a profile named "shop",
 * connects it, and creates one table and one view over the profile's connection. tearDown drops
 * every object and deletes the profile, so each test starts from the same two objects. The tests
 * read the JDBC settings through ConnectionInfoWrapper, walk the tree of DEContentProvider
 * checking each parent link, and ask DNDHelper what may be dropped.
 */
package com.torvevia.crystalreports.designer.dseintegration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.DriverManager;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.profile.ProfileUtil;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A connection profile's database, as the data source explorer side shows and drops it: the JDBC
 * settings read back from the profile, the schema tree with tables and views in folders, and
 * what may be dropped on a report.
 */
public class ProfileBrowsingTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
	 * setUp, the profile and tearDown all see the same tables.
	 */
	private static final String URL = "jdbc:h2:mem:dse;DB_CLOSE_DELAY=-1";

	private IConnectionProfile profile;

	@Before
	public void setUp() throws Exception {
		Properties props = new Properties();
		props.setProperty("org.eclipse.datatools.connectivity.db.URL", URL);
		props.setProperty("org.eclipse.datatools.connectivity.db.username", "sa");
		props.setProperty("org.eclipse.datatools.connectivity.db.password", "");
		props.setProperty("org.eclipse.datatools.connectivity.db.driverClass", "org.h2.Driver");
		// The driver instance gets two jar names so that theProfileGivesItsConnectionSettings can
		// check how getJars joins them.
		props.setProperty("org.eclipse.datatools.connectivity.driverDefinitionID",
				DriverManager.getInstance().createNewDriverInstance("h2", "H2", "a.jar,b.jar").getId());
		profile = ProfileManager.getInstance().createProfile("shop", "", "jdbc", props);
		// The profile must be connected before its Database model is fetched and the statements
		// below run on its connection.
		assertTrue(profile.connect().isOK());
		Database db = ProfileUtil.getDatabase(new DatabaseIdentifier("shop", "shop"), false);
		Connection c = ConnectionInfoWrapper.wrap(db).getConnection();
		Statement s = c.createStatement();
		s.execute("CREATE TABLE ORDERS (ID INT PRIMARY KEY, CUSTOMER VARCHAR(40))");
		s.execute("CREATE VIEW BIG_ORDERS AS SELECT * FROM ORDERS WHERE ID > 100");
		s.close();
	}

	@After
	public void tearDown() throws Exception {
		// The database outlives every connection, so without DROP ALL OBJECTS the next test's
		// CREATE TABLE would find ORDERS already there and fail.
		ConnectionInfoWrapper.wrap(new DatabaseIdentifier("shop", "shop")).getConnection().createStatement().execute("DROP ALL OBJECTS");
		ProfileManager.getInstance().deleteProfile(profile);
	}

	@Test
	public void theProfileGivesItsConnectionSettings() throws Exception {
		ConnectionInfoWrapper info = ConnectionInfoWrapper.wrap(new DatabaseIdentifier("shop", "shop"));
		assertEquals(URL, info.getUrl());
		assertEquals("sa", info.getUserName());
		assertEquals("org.h2.Driver", info.getDriverName());
		assertEquals("shop", info.getProfileName());
		// The comma-separated jar list given to createNewDriverInstance comes back joined with the
		// platform path separator, for example "a.jar:b.jar" on Unix.
		assertEquals("a.jar" + java.io.File.pathSeparator + "b.jar", info.getJars());
	}

	@Test
	public void tablesAndViewsAreShownInFoldersAndCanBeDropped() {
		Database db = ProfileUtil.getDatabase(new DatabaseIdentifier("shop", "shop"), false);
		DEContentProvider provider = new DEContentProvider(true);
		Schema schema = null;
		for (Object o : provider.getChildren(db)) {
			// H2 puts unqualified tables in schema PUBLIC, so every other schema the database
			// lists is passed over here.
			if ("PUBLIC".equals(((Schema) o).getName()))
				schema = (Schema) o;
		}
		Object[] folders = provider.getChildren(schema);
		// One folder for tables and one for views; the assertions below show tables come first,
		// then views.
		assertEquals(2, folders.length);
		Table orders = (Table) provider.getChildren(folders[0])[0];
		assertEquals("ORDERS", orders.getName());
		// A table's parent is the same folder instance getChildren returned, not the schema, so
		// the tree can walk back up level by level.
		assertSame(folders[0], provider.getParent(orders));
		assertSame(schema, provider.getParent(folders[0]));
		assertEquals("BIG_ORDERS", ((Table) provider.getChildren(folders[1])[0]).getName());
		Object[] columns = provider.getChildren(orders);
		// The two columns declared by CREATE TABLE, ID and CUSTOMER.
		assertEquals(2, columns.length);
		assertSame(orders, provider.getParent(columns[1]));

		// A mix of a table and a column may be dropped; a schema alone, or an empty selection, may
		// not.
		assertTrue(DNDHelper.isDropAllowed(new StructuredSelection(Arrays.asList(orders, columns[1]))));
		assertFalse(DNDHelper.isDropAllowed(new StructuredSelection(schema)));
		assertFalse(DNDHelper.isDropAllowed(StructuredSelection.EMPTY));
	}
}
