/*
 * Drives the add-tables handler against an in-memory H2 database holding ORDERS and CUSTOMERS
 * tables. ORDERS is added to a new report from the explorer's catalog, and selecting its table
 * element enables the handler. The wizard dialog is then built on the handler's element, as the
 * handler does. Because opening the dialog blocks in its event loop, a display timer polls every
 * 500 ms for the dialog's shell, records the pre-selected tables and the tree size, adds
 * CUSTOMERS, presses Finish and closes the shell. Afterwards both tables must be in the report.
 */
package com.torvevia.crystalreports.designer.data.actions;

import static org.junit.Assert.*;

import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogItem;
import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogTable;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnectionExplorer;
import com.torvevia.crystalreports.designer.core.data.IDatabaseTable;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionFactory;
import com.torvevia.crystalreports.designer.data.wizard.AddTablesWizard;
import com.torvevia.crystalreports.designer.data.wizard.ConnectionWizardDialog;
import com.torvevia.crystalreports.designer.data.wizard.addtables.AddTablesPage;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.Test;

/** Add tables: the handler's wizard on the selected table's connection adds the table picked from its catalog. */
public class AddTablesHandlerTest
{
	/**
	 * Depth-first search of the widget tree for the first control of the type. A non-null text is
	 * matched against the control cast to Button, so a text filter works only with a Button type.
	 */
	private static <T> T find(Composite parent, Class<T> type, String text)
	{
		for (Control c : parent.getChildren())
		{
			if (type.isInstance(c) && (text == null || ((Button) c).getText().contains(text)))
				return type.cast(c);
			T found = c instanceof Composite ? find((Composite) c, type, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Non-table items are searched recursively; the first table with the name is returned, or
	 * null.
	 */
	private static DatabaseCatalogTable catalogTable(List<DatabaseCatalogItem> items, String name)
	{
		for (DatabaseCatalogItem item : items)
		{
			DatabaseCatalogTable table = item instanceof DatabaseCatalogTable ? (DatabaseCatalogTable) item : catalogTable(item.getChildren(), name);
			if (table != null && table.getName().equals(name))
				return table;
		}
		return null;
	}

	@Test
	public void aTableIsAddedToTheSelectedTablesConnection() throws Exception
	{
		String url = "jdbc:h2:mem:addtables;DB_CLOSE_DELAY=-1"; //$NON-NLS-1$
		// Creates both tables in a separate database with an empty password; the URL setting keeps
		// it alive after this connection.
		DriverManager.getConnection(url, "sa", "").createStatement().execute("CREATE TABLE ORDERS (ID INT); CREATE TABLE CUSTOMERS (ID INT)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		MainReportDocument document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider() {
			public String getName()
			{
				return "Report1"; //$NON-NLS-1$
			}
		});
		// The catalog is read once and reused inside the timer callback to pick CUSTOMERS.
		final List<DatabaseCatalogItem> catalog = DatabaseConnectionExplorer.attachToConnection(new DatabaseConnection(
				DataConnectionFactory.createJDBCConnectionInfo(url, "sa", "", "org.h2.Driver", null, "Jobs", null))).getCatalogs(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// ORDERS must be in the report first, so that there is a table element to select for the
		// handler.
		catalogTable(catalog, "ORDERS").getTableElement(document).createAddCommand().execute(); //$NON-NLS-1$
		AddTablesHandler handler = new AddTablesHandler();
		handler.selectionChanged(null, new StructuredSelection(document.lookup("ORDERS", ElementLookups.tableByAlias))); //$NON-NLS-1$
		assertTrue(handler.isEnabled());
		final Display display = Display.getDefault();
		Shell window = new Shell(display); // the workbench window, the handler's dialog's parent (the active shell there)
		final List<String> offered = new ArrayList<String>();
		// The callback runs on the UI thread while open blocks, so it can act on the dialog.
		display.timerExec(500, new Runnable() {
			public void run()
			{
				for (Shell shell : display.getShells())
					if (shell.getData() instanceof ConnectionWizardDialog)
					{
						try
						{
							AddTablesPage page = (AddTablesPage) ((ConnectionWizardDialog) shell.getData()).getCurrentPage();
							List<IDatabaseTable> tables = new ArrayList<IDatabaseTable>(page.getSelectedTables());
							for (IDatabaseTable t : tables)
								offered.add(t.getAlias());
							// Records how many top-level items the page's tree shows.
							offered.add(String.valueOf(find(shell, Tree.class, null).getItemCount())); // the catalog is shown
							tables.add(catalogTable(catalog, "CUSTOMERS")); //$NON-NLS-1$
							page.setSelectedTables(tables);
							find(shell, Button.class, "Finish").notifyListeners(SWT.Selection, null); //$NON-NLS-1$
						}
						finally
						{
							// Closing in finally lets open return even if a step above threw.
							if (!shell.isDisposed())
								shell.close();
						}
						return;
					}
				// The dialog is not up yet, so the timer is armed again.
				display.timerExec(500, this);
			}
		});
		// as the handler runs, with the window as parent (under Xvfb no shell is active)
		ConnectionWizardDialog dialog = new ConnectionWizardDialog(window, AddTablesWizard.createWizard(handler.getElement()));
		dialog.create();
		dialog.open();
		// The page pre-selects the selected table's alias ORDERS and its tree shows one top-level
		// item, giving [ORDERS, 1].
		assertEquals("[ORDERS, 1]", offered.toString()); //$NON-NLS-1$
		// Finish added CUSTOMERS, and ORDERS is still present.
		assertNotNull(document.lookup("CUSTOMERS", ElementLookups.tableByAlias)); //$NON-NLS-1$
		assertNotNull(document.lookup("ORDERS", ElementLookups.tableByAlias)); //$NON-NLS-1$
		handler.dispose();
		window.dispose();
		document.close();
	}
}
