package com.torvevia.crystalreports.workbench.integjobs;

import com.bobj.crystalreports.viewer.servers.IServer;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogItem;
import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogTable;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnectionExplorer;
import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionFactory;
import com.torvevia.crystalreports.designer.core.elements.design.DesignElementFactory;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedPages;
import com.torvevia.crystalreports.designer.uibase.FormattedModelHelper;
import com.torvevia.crystalreports.viewer.boe.FileHandler;
import com.torvevia.crystalreports.viewer.boe.ws.WebServicesServer;
import com.torvevia.crystalreports.viewer.boe.ws.WebServicesServerManager;
import com.torvevia.crystalreports.viewer.boe.ws.WebServicesServersController;
import com.torvevia.crystalreports.viewer.crdc.internal.CRDCHandler;
import com.torvevia.crystalreports.viewer.crdc.internal.PolestarDataSetHelper;
import com.torvevia.crystalreports.viewer.crdc.internal.PolestarSessionInfo;
import com.torvevia.crystalreports.viewer.crdc.prefs.CRDCServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import ondemand.server.DataSetServer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/** The prompting and server jobs (037, 042, 044) as the workbench runs them, one method per job (null = OK). */
class ServerJobs
{
	/**
	 * Explore data from the start (launch()): no stored account, so the logon dialog shows; a wrong password is
	 * refused and the dialog shows again; then the report's data set goes to the data set stand-in on this machine
	 * under progress dialogs and the explorer window's browser opens the returned address.
	 */
	static String exploreData() throws Exception
	{
		int port;
		// Port 0 lets the OS pick a free port; the probe socket is closed at the end of this block
		// so the data set server can bind that port next.
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		DataSetServer.main(new String[] { String.valueOf(port) });
		String service = "https://localhost:" + port; //$NON-NLS-1$
		// All three service addresses use the same local port, so one server answers data set
		// upload, explorer page and session logon.
		System.setProperty("dataset.service.url", service + "/v1/datasets"); //$NON-NLS-1$ //$NON-NLS-2$
		System.setProperty("polestar.service.url", service + "/explorer/show_exploration/"); //$NON-NLS-1$ //$NON-NLS-2$
		System.setProperty("polestarauthentication.service.url", service + "/session/new"); //$NON-NLS-1$ //$NON-NLS-2$
		// This account must match the user name "dee" and the last entry of the passwords below,
		// or the second logon is refused too.
		System.setProperty("com.crystalreports.ws.standin.users", "dee:pw"); //$NON-NLS-1$ //$NON-NLS-2$
		// the stand-in's self-signed key: trusted by the client, and by the browser (SWT's switch)
		System.setProperty("org.eclipse.swt.internal.webkitgtk.ignoretlserrors", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		KeyStore keys = KeyStore.getInstance("PKCS12"); //$NON-NLS-1$
		try (FileInputStream in = new FileInputStream(System.getProperty("user.home") + "/.dataset-standin/standin.p12")) //$NON-NLS-1$ //$NON-NLS-2$
		{
			keys.load(in, DataSetServer.PASSWORD.toCharArray());
		}
		// The trust store holds only the entries of the key file, so the client accepts that
		// server's certificate.
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS"); //$NON-NLS-1$
		tls.init(null, trust.getTrustManagers(), null);
		// This replaces the default socket factory for every later HttpsURLConnection in this JVM,
		// not only for this job.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

		// a report on an H2 table (the driver from its jar; each H2 loaded makes the table by the script)
		File script = File.createTempFile("orders", ".sql"); //$NON-NLS-1$ //$NON-NLS-2$
		// H2 runs the INIT script on every new connection, so IF NOT EXISTS keeps a second
		// connection from failing on the existing table.
		Files.write(script.toPath(), "CREATE TABLE IF NOT EXISTS ORDERS (CITY VARCHAR(20)) AS SELECT * FROM (VALUES ('Oslo'), ('Lima'));".getBytes()); //$NON-NLS-1$
		String h2 = new File(System.getProperty("user.home"), ".m2/repository/com/h2database/h2/2.3.232/h2-2.3.232.jar").getPath(); //$NON-NLS-1$ //$NON-NLS-2$
		MainReportDocument document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider()
		{
			public String getName()
			{
				return "Sales"; //$NON-NLS-1$
			}
		});
		// DB_CLOSE_DELAY=-1 keeps the in-memory database, and so the two rows, alive after the
		// last connection closes.
		List<DatabaseCatalogItem> catalog = DatabaseConnectionExplorer.attachToConnection(new DatabaseConnection(DataConnectionFactory.createJDBCConnectionInfo(
				"jdbc:h2:mem:explore;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM '" + script + "'", "sa", "", "org.h2.Driver", null, "explore", h2))).getCatalogs(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		find(catalog, "ORDERS").getTableElement(document).createAddCommand().execute(); //$NON-NLS-1$
		// CITY is the only column of ORDERS, so it is child 0 of the table.
		ColumnElement city = (ColumnElement) document.lookup("ORDERS", ElementLookups.tableByAlias).getChildren().get(0); //$NON-NLS-1$
		SectionElement detail = document.lookup("detailSection1", ElementLookups.sectionByName); //$NON-NLS-1$
		DesignElementFactory.createFieldObjectElement(city).getAddCommand(0, 0, 1000, 200, detail).execute();

		// the logon dialog, answered first with a wrong password, then with the right one
		Display display = Display.getCurrent();
		// The first logon dialog gets "wrong", the second "pw", indexed by how many dialogs are
		// already answered.
		String[] passwords = { "wrong", "pw" }; //$NON-NLS-1$ //$NON-NLS-2$
		List<Shell> answered = new ArrayList<Shell>();
		Runnable[] answer = new Runnable[1];
		// launch() blocks in modal dialogs, so the answers come from a timer that runs every 300
		// ms inside their event loop until two dialogs are answered.
		answer[0] = () -> {
			for (Shell shell : display.getShells())
				if (shell.isVisible() && !answered.contains(shell) && shell.getData() != null
						&& shell.getData().getClass().getSimpleName().equals("ExplorerLogonDialog") && answered.size() < passwords.length) //$NON-NLS-1$
				{
					List<Control> controls = new ArrayList<Control>();
					controls(shell, controls);
					for (Control c : controls)
						if (c instanceof Button && (c.getStyle() & SWT.CHECK) != 0 && ((Button) c).getSelection())
						{
							((Button) c).setSelection(false); // a named logon, not an anonymous one
							// Button.setSelection sends no event, so the Selection listeners are
							// notified by hand.
							c.notifyListeners(SWT.Selection, new Event());
						}
						else if (c instanceof Text)
							((Text) c).setText((c.getStyle() & SWT.PASSWORD) != 0 ? passwords[answered.size()] : "dee"); //$NON-NLS-1$
					// The shell is recorded before pressing OK, so the same dialog is never
					// answered twice if it is still visible on the next tick.
					answered.add(shell);
					shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
				}
			if (answered.size() < passwords.length)
				display.timerExec(300, answer[0]);
		};
		display.timerExec(300, answer[0]);
		PolestarDataSetHelper helper = new PolestarDataSetHelper(document, null);
		try
		{
			helper.launch();
		} finally
		{
			// Cancels a pending tick when launch() returns before both dialogs were answered.
			display.timerExec(-1, answer[0]);
		}
		PolestarSessionInfo info = helper.getSessionInfo();
		// Exactly two answers are expected: the wrong password refused, then the dialog shown
		// again and accepted.
		if (answered.size() != 2)
			return "logon dialogs answered: " + answered.size() + ", data set " + info.getDataSetID(); //$NON-NLS-1$ //$NON-NLS-2$
		if (info.getDataSetID() == null || info.getExplorerShell() == null)
			return "no data set sent or no explorer window"; //$NON-NLS-1$
		Browser browser = info.getBrowser();
		boolean[] loaded = { false };
		// The browser loads asynchronously, so the flag is set only when a completed page contains
		// the Lima row.
		browser.addProgressListener(ProgressListener.completedAdapter(e -> loaded[0] = browser.getText().contains("<td>Lima</td>"))); //$NON-NLS-1$
		// Events are pumped for up to 30 seconds; on timeout the page is still checked as it
		// stands.
		for (long end = System.currentTimeMillis() + 30000; !loaded[0] && System.currentTimeMillis() < end;)
			if (!display.readAndDispatch())
				display.sleep();
		String page = browser.getText();
		info.getExplorerShell().dispose();
		document.close();
		return page.contains("<td>Oslo</td>") && page.contains("<td>Lima</td>") ? null : "explorer page: " + page; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Refresh of a report whose required parameter has no value (the formatting the preview and export run): the
	 * engine asks for the value, 028 hands the prompting to 037's registered handler, whose dialog is answered.
	 */
	static String promptOnRefresh() throws Exception
	{
		MainReportDocument document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider()
		{
			public String getName()
			{
				return "Regional"; //$NON-NLS-1$
			}
		});
		ParameterField field = new ParameterField();
		field.setName("Region"); //$NON-NLS-1$
		field.setType(FieldValueType.stringField);
		document.getDataDefController().getParameterFieldController().add(field);
		Display display = Display.getCurrent();
		String[] dialog = new String[1];
		Runnable[] answer = new Runnable[1];
		answer[0] = () -> {
			for (Shell shell : display.getShells())
				if (shell.isVisible() && shell.getData() != null && shell.getData().getClass().getSimpleName().equals("PromptingDialog") && dialog[0] == null) //$NON-NLS-1$
				{
					dialog[0] = shell.getText();
					List<Control> controls = new ArrayList<Control>();
					controls(shell, controls);
					for (Control text : controls)
						if (text instanceof Text && ((Text) text).getText().isEmpty() && ((Text) text).getEditable())
						{
							text.notifyListeners(SWT.KeyDown, new Event());
							((Text) text).setText("Europe"); //$NON-NLS-1$
						}
					shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
				}
			// The timer stops after the first prompting dialog.
			if (dialog[0] == null)
				display.timerExec(300, answer[0]);
		};
		display.timerExec(300, answer[0]);
		FormattedPages pages;
		try
		{
			pages = FormattedModelHelper.getFormattedPages(document.getFormattedDocumentModeller(),
					PlatformUI.getWorkbench().getActiveWorkbenchWindow(), true);
		} finally
		{
			display.timerExec(-1, answer[0]);
		}
		// null when the refresh left the parameter without a current value.
		Object value = document.getDataDefController().getDataDefinition().getParameterFields().get(0).getCurrentValues().size() == 0 ? null
				: ((IParameterFieldDiscreteValue) document.getDataDefController().getDataDefinition().getParameterFields().get(0).getCurrentValues().get(0)).getValue();
		document.close();
		if (dialog[0] == null)
			return "no prompting dialog"; //$NON-NLS-1$
		return pages != null && "Europe".equals(value) ? null : "pages " + pages + ", value " + value; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * A report on a server (the web services stand-in's repository on this machine), as the viewer host's server
	 * entry runs it: Open From opens the report chosen in the open dialog in the editor; Save To uploads the
	 * editor's report under the name given in the save dialog into the chosen folder; an upload that the server
	 * refuses is reported.
	 */
	static String serverOpenAndSave() throws Exception
	{
		File root = Files.createTempDirectory("dsws").toFile(); //$NON-NLS-1$
		System.setProperty("com.torvevia.dsws.standin.root", root.getPath()); //$NON-NLS-1$
		System.setProperty("com.torvevia.dsws.standin.users", "ann:pw"); //$NON-NLS-1$ //$NON-NLS-2$
		// The folder name carries the same host and port as the connection address set below.
		File sales = new File(root, "localhost_8080/public/Sales"); //$NON-NLS-1$
		sales.mkdirs();
		ReportClientDocument.createReport().saveAs("Orders.rpt", sales.getPath(), ReportClientDocument.OVERWRITE); //$NON-NLS-1$
		WebServicesServersController controller = WebServicesServersController.getServerController();
		controller.createNewServer();
		List<IServer> servers = new WebServicesServerManager().getServers();
		// The last entry in the list is taken as the server that createNewServer just added.
		WebServicesServer server = (WebServicesServer) servers.get(servers.size() - 1);
		server.setName("srv"); //$NON-NLS-1$
		server.setConnectionURL("http://localhost:8080/dswsbobje/services"); //$NON-NLS-1$
		server.setUserName("ann"); //$NON-NLS-1$
		server.setPassword("pw"); //$NON-NLS-1$

		Display display = Display.getCurrent();
		// the open dialog: the Sales folder clicked in the folder tree, then Orders in the report list, then Open
		List<String> steps = new ArrayList<String>();
		// The answering must be scheduled before openFrom(), which blocks in the dialog; it takes
		// three steps (folder, object, OK).
		answer(display, steps, "OpenFromServerDialog", "Sales", "Orders", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		server.openFrom();
		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		// The editor title is the report name followed by the server name in brackets.
		if (editor == null || !"Orders (srv)".equals(editor.getEditorInput().getName())) //$NON-NLS-1$
			return "steps " + steps + ", editor " + editor; //$NON-NLS-1$ //$NON-NLS-2$
		// the save dialog: the Sales folder, the name Copy, OK; then the message that it is shared
		answer(display, steps, "SaveReportOnlineDialog", "Sales", null, "Copy"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// This answer takes four steps, which are steps 3 to 6; step 6 is the message title.
		server.saveTo();
		// a name the server refuses (a '/' in it): the failed upload is reported
		answer(display, steps, "SaveReportOnlineDialog", "Sales", null, "Q1/Q2"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Steps 7 to 10; step 10 is "error" when a problem report was closed.
		server.saveTo();
		// With fewer than 11 steps the timer is still waiting for a message; the added step brings
		// the count to 7 + 4 and stops it.
		if (steps.size() < 11)
			steps.add("no message"); // ends the answering //$NON-NLS-1$
		editor.getSite().getPage().closeEditor(editor, false);
		return new File(sales, "Copy.rpt").isFile() && "error".equals(steps.get(10)) ? null : "steps " + steps + ", files " + Arrays.toString(sales.list()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * A report shared online (the sharing stand-in's folder on this machine), as the viewer host's entry for the
	 * online sharing server runs it: Open From takes the report chosen in its dialog offline and opens it in the
	 * editor; Save To uploads the editor's report under the name given into the chosen folder.
	 */
	static String sharedOpenAndSave() throws Exception
	{
		File root = Files.createTempDirectory("crdc").toFile(); //$NON-NLS-1$
		System.setProperty("com.crystalreports.ws.standin.root", root.getPath()); //$NON-NLS-1$
		System.setProperty("com.crystalreports.ws.standin.users", "dee:pw"); //$NON-NLS-1$ //$NON-NLS-2$
		new File(root, "dee").mkdirs(); //$NON-NLS-1$
		ReportClientDocument.createReport().saveAs("Orders.rpt", new File(root, "dee").getPath(), ReportClientDocument.OVERWRITE); //$NON-NLS-1$ //$NON-NLS-2$
		// The handler's last save location is set to a fresh empty folder.
		CRDCHandler.getHandler().setLastSaveLocation(Files.createTempDirectory("offline").toFile()); //$NON-NLS-1$
		IServer server = CRDCServer.getServerInstance();
		server.setUserName("dee"); //$NON-NLS-1$
		server.setPassword("pw"); //$NON-NLS-1$

		Display display = Display.getCurrent();
		List<String> steps = new ArrayList<String>();
		// Three steps for the open dialog, then four for the save below, seven in all.
		answer(display, steps, "TakeReportOfflineDialog", "dee", "Orders", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		server.openFrom();
		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (editor == null || !"Orders".equals(editor.getEditorInput().getName())) //$NON-NLS-1$
			return "steps " + steps + ", editor " + editor; //$NON-NLS-1$ //$NON-NLS-2$
		// the download ends the session once the report is on disk; then the save dialog: the user's folder, the name
		// Copy, OK; then the message that it is shared (opened later)
		for (long end = System.currentTimeMillis() + 20000; CRDCHandler.getHandler().getLogonAdapter().isConnected() && System.currentTimeMillis() < end;)
			if (!display.readAndDispatch())
				display.sleep();
		answer(display, steps, "SaveReportOnlineDialog", "dee", null, "Copy"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		server.saveTo();
		// saveTo() may return before its message appears, so events are pumped until the seventh
		// step or 20 seconds.
		for (long end = System.currentTimeMillis() + 20000; steps.size() < 7 && System.currentTimeMillis() < end;)
			if (!display.readAndDispatch())
				display.sleep();
		editor.getSite().getPage().closeEditor(editor, false);
		return new File(root, "dee/Copy.rpt").isFile() && steps.size() == 7 ? null : "steps " + steps + ", files " + Arrays.toString(new File(root, "dee").list()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** A .boe_config file handed to the viewer host's file handler of 042 replaces the server list with its servers. */
	static String importServers() throws Exception
	{
		File file = File.createTempFile("servers", ".boe_config"); //$NON-NLS-1$ //$NON-NLS-2$
		Files.write(file.toPath(), ("<BOEWSConfiguration version=\"1.0\"><Server SavePwd=\"false\" url=\"http://localhost:8080/dswsbobje/services\" " //$NON-NLS-1$
				+ "name=\"imported\" user=\"ann\" passwd=\"\" auth=\"secEnterprise\" proxyurl=\"\" proxyport=\"\" proxyuser=\"\" proxypasswd=\"\"/></BOEWSConfiguration>").getBytes()); //$NON-NLS-1$
		List<String> steps = new ArrayList<String>();
		// no dialog of its own: its three steps are taken as done, and the message that the list was imported is closed
		answer(Display.getCurrent(), steps, null, null, null, "-"); //$NON-NLS-1$
		steps.addAll(Arrays.asList("", "", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The import message shows while handle() runs, and the timer closes it as step 4.
		boolean handled = new FileHandler().handle(file.getPath());
		List<IServer> servers = new WebServicesServerManager().getServers();
		// One server named "imported" proves the list was replaced rather than added to.
		return handled && steps.size() == 4 && servers.size() == 1 && "imported".equals(servers.get(0).getName()) ? null : "steps " + steps + ", servers " + servers; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** Answers the next dialog of the class: the folder clicked, the object clicked, the name typed, then its default button; then closes the next message dialog (or the sharing success dialog, or a problem report, taken as "error"). */
	private static void answer(Display display, List<String> steps, String dialogClass, String folder, String object, String name)
	{
		Runnable[] step = new Runnable[1];
		int start = steps.size();
		// The size of steps is the state: each tick does only the step whose turn it is, and a
		// step whose control is not there yet is retried on the next tick.
		step[0] = () -> {
			for (Shell shell : display.getShells())
				if (shell.isVisible() && shell.getData() != null)
				{
					String kind = shell.getData().getClass().getSimpleName();
					List<Control> controls = new ArrayList<Control>();
					controls(shell, controls);
					List<Tree> trees = new ArrayList<Tree>();
					for (Control c : controls)
						if (c instanceof Tree)
							trees.add((Tree) c);
					// The folder tree is the first tree of the dialog, the object list the second.
					if (kind.equals(dialogClass) && steps.size() == start && click(trees.get(0), folder))
						steps.add("folder"); //$NON-NLS-1$
					else if (kind.equals(dialogClass) && steps.size() == start + 1 && (object == null || click(trees.get(1), object)))
					{
						for (Control c : controls)
							if (name != null && c instanceof Text && (c.getStyle() & SWT.READ_ONLY) == 0)
								((Text) c).setText(name);
						steps.add("object"); //$NON-NLS-1$
					}
					else if (kind.equals(dialogClass) && steps.size() == start + 2 && okButton(shell).isEnabled())
					{
						steps.add(dialogClass);
						okButton(shell).notifyListeners(SWT.Selection, new Event());
					}
					else if (name != null && steps.size() == start + 3 && (shell.getData() instanceof MessageDialog || kind.equals("CRDCPublishSuccessDialog") //$NON-NLS-1$
							|| kind.equals("CustomErrorDialog"))) //$NON-NLS-1$
					{
						steps.add(kind.equals("CustomErrorDialog") ? "error" : shell.getText()); //$NON-NLS-1$ //$NON-NLS-2$
						shell.close();
					}
				}
			// Without a name the job ends after OK (3 steps); with one it also waits for the
			// closing message (4).
			if (steps.size() < start + (name == null ? 3 : 4))
				display.timerExec(300, step[0]);
		};
		display.timerExec(300, step[0]);
	}

	private static Button okButton(Shell shell)
	{
		try
		{
			// Dialog.getButton is protected, so it is reached by reflection; the shell's data must
			// be a JFace Dialog.
			java.lang.reflect.Method getButton = org.eclipse.jface.dialogs.Dialog.class.getDeclaredMethod("getButton", int.class); //$NON-NLS-1$
			getButton.setAccessible(true);
			return (Button) getButton.invoke(shell.getData(), Integer.valueOf(org.eclipse.jface.dialogs.IDialogConstants.OK_ID));
		} catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Clicks the item of the (virtual) tree labelled text, expanding the items above it; false when it is not shown yet. */
	private static boolean click(Tree tree, String text)
	{
		TreeItem item = find(tree.getItems(), text);
		if (item == null)
			return false;
		// Tree.setSelection sends no event, so a Selection event carrying the item is sent as a
		// click would.
		tree.setSelection(item);
		Event e = new Event();
		e.item = item;
		tree.notifyListeners(SWT.Selection, e);
		return true;
	}

	private static TreeItem find(TreeItem[] items, String text)
	{
		for (TreeItem item : items)
		{
			if (text.equals(item.getText()))
				return item;
			// setExpanded sends no Expand event; sending one lets listeners fill lazily created
			// children before they are searched.
			if (item.getItemCount() > 0 && !item.getExpanded())
			{
				item.setExpanded(true);
				Event e = new Event();
				e.item = item;
				item.getParent().notifyListeners(SWT.Expand, e);
			}
			// Depth-first search; the first item with the label wins.
			TreeItem found = find(item.getItems(), text);
			if (found != null)
				return found;
		}
		return null;
	}

	private static void controls(Control control, List<Control> controls)
	{
		// Pre-order, with the shell itself first.
		controls.add(control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				controls(child, controls);
	}

	private static DatabaseCatalogTable find(List<DatabaseCatalogItem> items, String name)
	{
		for (DatabaseCatalogItem item : items)
		{
			// Tables are matched by name; other items are searched through their children, and the
			// first match in depth-first order is returned.
			DatabaseCatalogTable table = item instanceof DatabaseCatalogTable ? (DatabaseCatalogTable) item : find(item.getChildren(), name);
			if (table != null && table.getName().equals(name))
				return table;
		}
		return null;
	}
}
