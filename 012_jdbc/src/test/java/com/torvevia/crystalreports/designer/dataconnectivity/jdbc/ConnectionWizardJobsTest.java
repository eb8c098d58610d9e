/*
 * Drives the new-connection and edit-connection wizards through their real SWT pages against
 * in-memory H2 databases whose user is jobs with password pw. Each test opens a modal
 * ConnectionWizardDialog after scheduling a display timer that, every 300 ms, first deals with any
 * other visible dialog and otherwise acts on the wizard's current page by selecting rows, typing
 * into fields and pressing buttons. The logon prompt gets the user and password; any other dialog
 * is closed. The list seen records dialog titles, page values and exceptions, and the asserts
 * compare it once open returns. The static register step must run first: it installs the JDBC
 * provider that captures jdbcPage, whose connection explorer later steps read.
 */
package com.torvevia.crystalreports.designer.dataconnectivity.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogItem;
import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogTable;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnectionExplorer;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionElement;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionFactory;
import com.torvevia.crystalreports.designer.core.data.IDatabaseTable;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.data.ConnectionUIProviderManager;
import com.torvevia.crystalreports.designer.dialog.SetTableLocationHelper;
import com.torvevia.crystalreports.designer.data.wizard.setlocation.ConnectionBrowser;
import com.torvevia.crystalreports.designer.uibase.data.DataMappingInfo;
import com.torvevia.crystalreports.designer.uibase.edam.ETable;
import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.data.wizard.ConnectionWizardDialog;
import com.torvevia.crystalreports.designer.data.wizard.EditConnectionWizard;
import com.torvevia.crystalreports.designer.data.wizard.NewConnectionWizard;
import com.torvevia.crystalreports.designer.data.wizard.addtables.AddTablesPage;
import com.torvevia.crystalreports.designer.data.wizard.chooser.ConnectionChooserPage;
import com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionPropertiesUI;
import com.torvevia.crystalreports.designer.data.wizard.properties.ConnectionPropertiesPage;
import com.torvevia.crystalreports.designer.enginepreferences.EnginePreferencesPlugin;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.lang.reflect.Field;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The connection jobs through the wizards' own pages on an in-memory H2 database with a password:
 * new connection (JDBC type, driver and URL typed, user and password asked at logon, a table added);
 * edit connection (the report's connection shown, another URL typed), whose tables are then set to
 * the new location.
 */
public class ConnectionWizardJobsTest
{
	/** The JDBC page the wizard's chooser was given (through the provider, as plugin.xml registers it). */
	private static IConnectionPropertiesUI jdbcPage;

	/**
	 * Swaps the manager's static uiProviders list, by reflection, for a one-element list holding a
	 * JDBC provider that remembers the page it builds. It also constructs an
	 * EnginePreferencesPlugin whose preference store is a fresh in-memory PreferenceStore rather
	 * than one the workbench supplies.
	 */
	@BeforeClass
	public static void register() throws Exception
	{
		// the registry's connectionUIProvider contribution (012's plugin.xml) and the engine
		// preferences' store, which the workbench gives
		Field providers = ConnectionUIProviderManager.class.getDeclaredField("uiProviders"); //$NON-NLS-1$
		// getDeclaredField also reaches non-public fields, and setAccessible lets set write one;
		// passing null as the target only works because the field is static.
		providers.setAccessible(true);
		providers.set(null, Collections.singletonList(new JDBCUIProvider() {
			public IConnectionPropertiesUI getPropertiesUI(Object connectionObject)
			{
				IConnectionPropertiesUI ui = super.getPropertiesUI(connectionObject);
				// Only a non-null page is kept, so a later call for a type that gets no page does
				// not clear the page captured for a JDBC connection.
				if (ui != null)
					jdbcPage = ui;
				return ui;
			}
		}));
		// The plugin instance is not kept; only its overridden getPreferenceStore matters, and it
		// returns this store.
		final IPreferenceStore store = new PreferenceStore();
		new EnginePreferencesPlugin() {
			public IPreferenceStore getPreferenceStore()
			{
				return store;
			}
		};
	}

	/**
	 * Walks the control tree depth first and adds matching visible controls to found in child
	 * order, which is what lets callers pick fields by index, such as get(1) for the URL. A
	 * composite is still walked when it is not added itself.
	 */
	private static <T extends Control> List<T> all(Composite parent, Class<T> type, List<T> found)
	{
		for (Control c : parent.getChildren())
		{
			if (type.isInstance(c) && c.isVisible())
				found.add(type.cast(c));
			if (c instanceof Composite)
				all((Composite) c, type, found);
		}
		return found;
	}

	private static void press(Shell shell, String label)
	{
		// Presses the first enabled visible button whose text, with & mnemonic markers removed and
		// case ignored, starts with label, so "Next" matches "&Next >". The Selection event is
		// sent straight to the button rather than through a mouse click.
		for (Button b : all(shell, Button.class, new ArrayList<Button>()))
			if (b.getText().replace("&", "").toLowerCase().startsWith(label.toLowerCase()) && b.isEnabled()) //$NON-NLS-1$ //$NON-NLS-2$
			{
				b.notifyListeners(SWT.Selection, null);
				return;
			}
		// When nothing matches, the error lists every visible button's text and enabled state to
		// show what the dialog offered.
		List<String> labels = new ArrayList<String>();
		for (Button b : all(shell, Button.class, new ArrayList<Button>()))
			labels.add(b.getText() + "/" + b.isEnabled()); //$NON-NLS-1$
		throw new AssertionError("no enabled button " + label + " in " + shell.getText() + " " + labels); //$NON-NLS-1$
	}

	private static void type(Control field, String value)
	{
		if (field instanceof Combo)
			((Combo) field).setText(value);
		else
			((Text) field).setText(value);
		// The FocusOut event mimics the user leaving the field, for listeners that react to focus
		// loss rather than to the text change.
		field.notifyListeners(SWT.FocusOut, null);
	}

	/**
	 * Searches the catalog tree depth first for a table of the given name, returning null if there
	 * is none. A non-table item is replaced by whatever match its children give, so the name is
	 * checked in both cases.
	 */
	private static DatabaseCatalogTable find(List<DatabaseCatalogItem> items, String name)
	{
		for (DatabaseCatalogItem item : items)
		{
			DatabaseCatalogTable table = item instanceof DatabaseCatalogTable ? (DatabaseCatalogTable) item : find(item.getChildren(), name);
			if (table != null && table.getName().equals(name))
				return table;
		}
		return null;
	}

	private static MainReportDocument newReport() throws Exception
	{
		// Wraps a freshly created engine report in a MainReportDocument named Report1; each test
		// closes it at the end.
		return new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider() {
			public String getName()
			{
				return "Report1"; //$NON-NLS-1$
			}
		});
	}

	/** Answers the logon dialog with the user and password; error boxes are noted and closed. */
	private static boolean answerOtherDialogs(Display display, List<String> seen)
	{
		// Handles at most one shell per call, and returns true so the timer skips wizard work on
		// that tick.
		for (Shell shell : display.getShells())
		{
			// Skips hidden shells, the wizard's own shell (a JFace window stores itself as its
			// shell's data) and top-level shells such as the test's parent window.
			if (!shell.isVisible() || shell.getData() instanceof ConnectionWizardDialog || shell.getParent() == null)
				continue;
			seen.add(shell.getText());
			if (UIBaseResources.editor_data_logon_title.equals(shell.getText()))
			{
				// The logon dialog's first two visible text fields are taken as user, then
				// password.
				List<Text> fields = all(shell, Text.class, new ArrayList<Text>());
				fields.get(0).setText("jobs"); //$NON-NLS-1$
				fields.get(1).setText("pw"); //$NON-NLS-1$
				press(shell, "OK"); //$NON-NLS-1$
			}
			else
				shell.close();
			// A closed dialog also returns true, so each extra dialog costs one tick and is
			// recorded in seen.
			return true;
		}
		return false;
	}

	/**
	 * Walks NewConnectionWizard from the type chooser through the JDBC properties and the logon to
	 * the table selection. It then checks that ORDERS was added and that the stored connection
	 * holds the typed URL, the driver class and the user given at logon.
	 */
	@Test
	public void newJdbcConnectionAddsATableAfterLogon() throws Exception
	{
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after the setup connection is
		// dropped, so the wizard's own connection still finds ORDERS.
		final String url = "jdbc:h2:mem:newconnection;DB_CLOSE_DELAY=-1"; //$NON-NLS-1$
		// This first connection creates the database with user jobs and password pw, the same
		// values the logon answer gives.
		DriverManager.getConnection(url, "jobs", "pw").createStatement().execute("CREATE TABLE ORDERS (ID INT)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		final MainReportDocument document = newReport();
		final Display display = Display.getDefault();
		Shell window = new Shell(display);
		final List<String> seen = new ArrayList<String>();
		final NewConnectionWizard wizard = new NewConnectionWizard(document);
		final ConnectionWizardDialog dialog = new ConnectionWizardDialog(window, wizard);
		// open starts a modal loop, so the timer has to be scheduled beforehand; each run
		// schedules the next one while the dialog shell exists.
		display.timerExec(300, new Runnable() {
			// inWizard stops page actions from overlapping when a press runs a nested loop, such
			// as the logon prompt, during which this timer fires again and may only answer
			// dialogs.
			boolean inWizard;
			int ticks;

			public void run()
			{
				if (dialog.getShell() == null || dialog.getShell().isDisposed())
					return;
				// After 100 ticks (about 30 seconds at 300 ms each), the dialog is closed, but
				// only between page actions.
				if (++ticks > 100 && !inWizard) // stuck: the wizard is closed and the test fails
					dialog.close();
				// The next run is scheduled before any work, so the timer keeps firing inside
				// nested modal loops opened by a press.
				display.timerExec(300, this);
				if (answerOtherDialogs(display, seen) || inWizard)
					return;
				inWizard = true;
				try
				{
					Shell shell = dialog.getShell();
					IWizardPage page = dialog.getCurrentPage();
					if (page instanceof ConnectionChooserPage)
					{
						// Selects the chooser row whose second column reads JDBC, then sends
						// Selection so the page registers the choice.
						for (Table table : all(shell, Table.class, new ArrayList<Table>()))
							for (int i = 0; i < table.getItemCount(); i++)
								if (table.getItem(i).getText(1).equals("JDBC")) //$NON-NLS-1$
								{
									table.setSelection(i);
									table.notifyListeners(SWT.Selection, null);
								}
						press(shell, "Next"); //$NON-NLS-1$
					}
					else if (page instanceof ConnectionPropertiesPage)
					{
						// The first visible combo takes the driver class; the second visible text
						// field takes the URL.
						type(all(shell, Combo.class, new ArrayList<Combo>()).get(0), "org.h2.Driver"); //$NON-NLS-1$
						type(all(shell, Text.class, new ArrayList<Text>()).get(1), url); // after the connection's name
						press(shell, "Next"); //$NON-NLS-1$ (logon asked here)
					}
					else if (page instanceof AddTablesPage)
					{
						List<IDatabaseTable> tables = new ArrayList<IDatabaseTable>();
						// jdbcPage was captured by the provider when the properties page was
						// built, so its explorer lists the catalog of the database behind the
						// typed URL.
						tables.add(find(jdbcPage.getConnectionExplorer().getCatalogs(), "ORDERS")); //$NON-NLS-1$
						((AddTablesPage) page).setSelectedTables(tables);
						press(shell, "Finish"); //$NON-NLS-1$
					}
				}
				catch (Exception e)
				{
					// Any failure is recorded and closes the dialog, so the assertion on seen
					// reports the failure instead of the test waiting on an open dialog.
					seen.add(e.toString());
					dialog.close();
				}
				finally
				{
					inWizard = false;
				}
			}
		});
		// open blocks until the dialog closes, whether after Finish, a failure or the tick limit.
		dialog.create();
		dialog.open();
		// seen must hold exactly one entry, the logon title; any other dialog or any exception
		// makes the list longer.
		assertEquals("[" + UIBaseResources.editor_data_logon_title + "]", seen.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		TableElement orders = document.lookup("ORDERS", ElementLookups.tableByAlias); //$NON-NLS-1$
		assertNotNull(orders);
		// The document's first connection is the one the wizard created, and its attributes hold
		// the typed URL and driver under these keys.
		PropertyBag attributes = document.getDataElement().getConnections().get(0).getConnection().getConnectionInfo().getAttributes();
		assertEquals(url, attributes.getStringValue("Connection URL")); //$NON-NLS-1$
		assertEquals("org.h2.Driver", attributes.getStringValue("Database Class Name")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("jobs", document.getDataElement().getConnections().get(0).getConnection().getConnectionInfo().getUserName()); //$NON-NLS-1$
		window.dispose();
		document.close();
	}

	/**
	 * Adds ORDERS from the old database to the report outside the wizard, then opens
	 * EditConnectionWizard on that connection. On the properties page it types the new URL and
	 * runs the set-location command on a mapping by name. Finally it checks the URL and that
	 * ORDERS now has the new location's two columns.
	 */
	@Test
	public void editedConnectionMovesItsTablesToTheNewLocation() throws Exception
	{
		final String oldUrl = "jdbc:h2:mem:editold;DB_CLOSE_DELAY=-1"; //$NON-NLS-1$
		final String newUrl = "jdbc:h2:mem:editnew;DB_CLOSE_DELAY=-1"; //$NON-NLS-1$
		DriverManager.getConnection(oldUrl, "jobs", "pw").createStatement().execute("CREATE TABLE ORDERS (ID INT)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The two databases differ only in the columns of ORDERS (one against two), so the column
		// count shows which location the table ended on.
		DriverManager.getConnection(newUrl, "jobs", "pw").createStatement().execute("CREATE TABLE ORDERS (ID INT, NOTE VARCHAR(9))"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		MainReportDocument document = newReport();
		// Attaches an explorer directly to the old database and runs the add command for ORDERS,
		// which gives the report the connection read on the next line.
		find(DatabaseConnectionExplorer.attachToConnection(new DatabaseConnection(DataConnectionFactory.createJDBCConnectionInfo(
			oldUrl, "jobs", "pw", "org.h2.Driver", null, "Shop", null))).getCatalogs(), "ORDERS").getTableElement(document).createAddCommand().execute(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		final DataConnectionElement connection = document.getDataElement().getConnections().get(0);
		final Display display = Display.getDefault();
		Shell window = new Shell(display);
		final List<String> seen = new ArrayList<String>();
		final ConnectionWizardDialog dialog = new ConnectionWizardDialog(window, new EditConnectionWizard(connection));
		display.timerExec(300, new Runnable() {
			boolean inWizard;
			int ticks;

			public void run()
			{
				if (dialog.getShell() == null || dialog.getShell().isDisposed())
					return;
				if (++ticks > 100 && !inWizard) // stuck: the wizard is closed and the test fails
					dialog.close();
				display.timerExec(300, this);
				if (answerOtherDialogs(display, seen) || inWizard)
					return;
				inWizard = true;
				try
				{
					if (dialog.getCurrentPage() instanceof ConnectionChooserPage)
						press(dialog.getShell(), "Next"); // the report's connection is chosen //$NON-NLS-1$
					else if (dialog.getCurrentPage() instanceof ConnectionPropertiesPage)
					{
						// The second visible text field holds the URL, as in the new-connection
						// test; its text is recorded before being replaced.
						Text url = all(dialog.getShell(), Text.class, new ArrayList<Text>()).get(1);
						seen.add(url.getText());
						type(url, newUrl);
						// Finish maps the tables in the field mapping dialog (007), which needs the running
						// platform (rcputilities.Utilities reads Platform.getOS()): its first mapping, by
						// name, is what its OK gives, so the set location runs from it here
						ConnectionBrowser browser = new ConnectionBrowser(jdbcPage.getConnectionExplorer());
						// Maps each report table to the target table of the same name, and each of
						// its columns to the target field with the same short name and type. Both
						// are looked up through a browser over the captured JDBC page's explorer,
						// which now reads the new URL.
						DataMappingInfo mapping = new DataMappingInfo();
						for (Object table : connection.getChildren())
						{
							mapping.addTable((TableElement) table);
							ETable target = browser.lookupTable(((TableElement) table).getName());
							mapping.setTargetTable((TableElement) table, target);
							for (Object column : ((TableElement) table).getChildren())
								mapping.setTargetField((ColumnElement) column, browser.lookupField(((ColumnElement) column)
									.getShortFieldName(), ((ColumnElement) column).getType(), target));
						}
						// After the command has run, Cancel closes the wizard; the asserts then
						// read what the command left in the document.
						SetTableLocationHelper.createSetLocationCommand(connection, mapping).execute();
						press(dialog.getShell(), "Cancel"); //$NON-NLS-1$
					}
				}
				catch (Exception e)
				{
					seen.add(e.toString());
					dialog.close();
				}
				finally
				{
					inWizard = false;
				}
			}
		});
		dialog.create();
		dialog.open();
		assertEquals("[" + oldUrl + "]", seen.toString()); // the page showed the report's connection //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(newUrl, document.getDataElement().getConnections().get(0).getConnection().getConnectionInfo().getAttributes().getStringValue("Connection URL")); //$NON-NLS-1$
		TableElement orders = document.lookup("ORDERS", ElementLookups.tableByAlias); //$NON-NLS-1$
		assertEquals(2, orders.getChildren().size()); // the new location's columns
		window.dispose();
		document.close();
	}
}
