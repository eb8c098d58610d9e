/*
 * Tests linking columns on the data page with ColumnEditPolicy, against an in-memory H2 database
 * holding CUSTOMERS and ORDERS. setUp adds both tables to a fresh report and builds a ColumnPart
 * for each column under a TablePart, keyed by table alias and field name, such as
 * ORDERS.CUSTOMER_ID. link replays the start and the end of a link drag on two of those parts. The
 * test checks which links the policy refuses, that an accepted link creates one join holding one
 * link, and that deleting that link removes the join.
 */
package com.torvevia.crystalreports.designer.datapage.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogItem;
import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogTable;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnectionExplorer;
import com.torvevia.crystalreports.designer.core.elements.IDeletableElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionElement;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionFactory;
import com.torvevia.crystalreports.designer.core.elements.data.LinkElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Linking two columns on the data page (an in-memory H2 database): the column policy links columns
 * of two tables once, and only columns of one type.
 */
public class ColumnEditPolicyTest
{
	private static final String URL = "jdbc:h2:mem:datapagelinks;DB_CLOSE_DELAY=-1"; //$NON-NLS-1$
	private MainReportDocument document;
	/**
	 * Column parts keyed as "alias.field"; a new map is filled for each test because JUnit creates
	 * a fresh instance each time.
	 */
	private final Map<String, ColumnPart> columns = new HashMap<String, ColumnPart>();

	/**
	 * Returns the first table of that name in a depth-first walk, checking each item before its
	 * children, or null when none matches.
	 */
	private static DatabaseCatalogTable find(List<DatabaseCatalogItem> items, String name)
	{
		for (DatabaseCatalogItem item : items)
		{
			if (item instanceof DatabaseCatalogTable && item.getName().equals(name))
				return (DatabaseCatalogTable) item;
			DatabaseCatalogTable table = find(item.getChildren(), name);
			if (table != null)
				return table;
		}
		return null;
	}

	@Before
	public void setUp() throws Exception
	{
		// setUp runs before every test, and DB_CLOSE_DELAY=-1 keeps the database between runs, so
		// IF NOT EXISTS avoids creating the tables twice.
		try (Connection c = DriverManager.getConnection(URL, "sa", ""); Statement s = c.createStatement()) //$NON-NLS-1$ //$NON-NLS-2$
		{
			s.execute("CREATE TABLE IF NOT EXISTS CUSTOMERS (ID INT PRIMARY KEY, NAME VARCHAR(40))"); //$NON-NLS-1$
			s.execute("CREATE TABLE IF NOT EXISTS ORDERS (ID INT PRIMARY KEY, CUSTOMER_ID INT, NOTE VARCHAR(40))"); //$NON-NLS-1$
		}
		document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider() {
			public String getName()
			{
				return "Report1"; //$NON-NLS-1$
			}
		});
		// The explorer is attached straight to the H2 connection, with no wizard or logon; each
		// add command puts its table under a connection of the report.
		DatabaseConnectionExplorer explorer = DatabaseConnectionExplorer.attachToConnection(new DatabaseConnection(
			DataConnectionFactory.createJDBCConnectionInfo(URL, "sa", "", "org.h2.Driver", null, "Shop", null))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		for (String name : new String[] { "CUSTOMERS", "ORDERS" }) //$NON-NLS-1$ //$NON-NLS-2$
			find(explorer.getCatalogs(), name).getTableElement(document).createAddCommand().execute();
		// Parts get their models and parents by hand, without a viewer; only the column parts are
		// given a parent.
		for (DataConnectionElement connection : document.getDataElement().getConnections())
			for (IElement table : connection.getChildren())
			{
				TablePart tablePart = new TablePart();
				tablePart.setModel(table);
				for (IElement column : table.getChildren())
				{
					ColumnPart columnPart = new ColumnPart();
					columnPart.setModel(column);
					columnPart.setParent(tablePart);
					// The tests rely on the keys CUSTOMERS.ID, CUSTOMERS.NAME, ORDERS.ID,
					// ORDERS.CUSTOMER_ID and ORDERS.NOTE.
					columns.put(((TableElement) table).getAlias() + "." + ((ColumnElement) column).getField().getName(), columnPart); //$NON-NLS-1$
				}
			}
	}

	@After
	public void tearDown() throws Exception
	{
		document.close();
	}

	/** Drags a link from one column to another as the link tool does; null when it is refused. */
	private Command link(String from, String to)
	{
		// One request carries both halves of the drag: the source host's policy sees the start and
		// the target host's policy sees the end and returns the command.
		CreateConnectionRequest request = new CreateConnectionRequest();
		request.setFactory(new CreationFactory() {
			public Object getNewObject()
			{
				// Each call creates a new default link element for this document.
				return LinkElement.createDefault(document);
			}

			public Object getObjectType()
			{
				return LinkElement.class;
			}
		});
		ColumnEditPolicy source = new ColumnEditPolicy();
		source.setHost(columns.get(from));
		request.setType(RequestConstants.REQ_CONNECTION_START);
		// The returned start command is not used; the call is made for its effect on the request,
		// which the end step then reads.
		source.getCommand(request);
		ColumnEditPolicy target = new ColumnEditPolicy();
		target.setHost(columns.get(to));
		request.setType(RequestConstants.REQ_CONNECTION_END);
		// Sets the target edit part on the request as a viewer would during a drag.
		request.setTargetEditPart(columns.get(to));
		return target.getCommand(request);
	}

	@Test
	public void linksColumnsOfTwoTablesOnceAndOnlyOfOneTypeAndDeletesThem() throws Exception
	{
		// Both columns belong to one table, so the link is refused.
		assertNull(link("CUSTOMERS.ID", "CUSTOMERS.NAME")); //$NON-NLS-1$ //$NON-NLS-2$
		// INT against VARCHAR: the types differ, so the link is refused.
		assertNull(link("CUSTOMERS.ID", "ORDERS.NOTE")); //$NON-NLS-1$ //$NON-NLS-2$
		// INT to INT across two tables is accepted; the command is executed at once, so a refusal
		// here throws a NullPointerException.
		link("CUSTOMERS.ID", "ORDERS.CUSTOMER_ID").execute(); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(1, document.getDataElement().getTableJoins().size());
		assertEquals(1, document.getDataElement().getTableJoins().get(0).getChildren().size());
		// the same link drawn the other way round is refused
		assertNull(link("ORDERS.CUSTOMER_ID", "CUSTOMERS.ID")); //$NON-NLS-1$ //$NON-NLS-2$
		// Delete on the selected link (DeleteHandler runs the element's delete command): its only link takes the join with it
		((IDeletableElement) document.getDataElement().getTableJoins().get(0).getChildren().get(0)).createDeleteCommand().execute();
		// Removing the join's only link leaves the report with no joins.
		assertEquals(0, document.getDataElement().getTableJoins().size());
	}
}
