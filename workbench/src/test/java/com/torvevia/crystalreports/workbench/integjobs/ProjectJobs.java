package com.torvevia.crystalreports.workbench.integjobs;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.data.IConnection;
import com.dranetor.sdk.occa.report.data.Table;
import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogItem;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnectionExplorer;
import com.torvevia.crystalreports.designer.core.data.DatabasePropertyConstants;
import com.torvevia.crystalreports.designer.datapage.DataPage;
import com.torvevia.crystalreports.designer.enginepreferences.EnginePreferencesPlugin;
import com.torvevia.crystalreports.designer.enginepreferences.PreferenceConstants;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.integration.eclipse.snippets.ReportDropOptionDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.IPackagesViewPart;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jdt.ui.wizards.BuildPathDialogAccess;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

/**
 * Project jobs as a user starts them in the workbench: a classpath container added through the Add Library wizard
 * (034, 052), a class added to the open report, dragged from the Package Explorer onto its data page and made into a
 * new report (035), a viewer JSP for a report selected in the Project Explorer (030), the Java and web project
 * wizards with the samples plug-in's reports (034, 030), Configure Project for Reporting (048, 034).
 */
class ProjectJobs
{
	private static final String POJO = "package com.acme;\npublic class Person {\n\tpublic String getName() { return null; }\n\tpublic int getAge() { return 0; }\n}\n"; //$NON-NLS-1$

	/**
	 * Runs job on the UI thread and returns its result. An Exception thrown there is rethrown on
	 * the calling thread.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T ui(Callable<T> job) throws Exception
	{
		Object[] result = new Object[2];
		Display.getDefault().syncExec(() -> {
			try
			{
				result[0] = job.call();
			} catch (Exception e)
			{
				result[1] = e;
			}
		});
		if (result[1] != null)
			throw (Exception) result[1];
		return (T) result[0];
	}

	private static boolean waitFor(Callable<Boolean> done) throws Exception
	{
		// 300 tries 200 ms apart, about a minute. Sleeping happens on the calling thread, so the
		// UI keeps handling events between checks.
		for (int i = 0; i < 300; i++, Thread.sleep(200))
			if (ui(done))
				return true;
		return false;
	}

	private static IWorkbenchPage page()
	{
		// The first window, not the active one: getActiveWorkbenchWindow gives null when called
		// off the UI thread.
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	/** Answers the dialogs to come, one step after the other: each step is tried on the visible shells till it takes one (a minute). */
	private static int[] answer(List<Predicate<Shell>> steps)
	{
		Display display = Display.getDefault();
		int[] step = { 0 };
		// One 60-second deadline for all steps together, not per step.
		long until = System.currentTimeMillis() + 60000;
		Runnable[] again = new Runnable[1];
		again[0] = () -> {
			for (Shell shell : display.getShells())
				if (step[0] < steps.size() && shell.isVisible() && steps.get(step[0]).test(shell))
				{
					step[0]++;
					// One step per tick. The click is only posted, so the dialog it leads to isn't
					// there yet on this pass.
					break; // the next step on the next turn, after the click
				}
			if (step[0] < steps.size() && System.currentTimeMillis() < until)
				display.timerExec(300, again[0]);
			else if (step[0] < steps.size()) // not answered: closed, so that the job fails and the next one runs
				for (Shell shell : display.getShells())
					if (shell.getParent() != null && shell.isVisible())
						shell.close();
		};
		// timerExec may be called only on the UI thread, and callers are on the job thread.
		// Returns the step counter so a caller can tell how far the answers got.
		display.asyncExec(() -> display.timerExec(300, again[0]));
		return step;
	}

	private static <T extends Control> T find(Composite parent, Class<T> type, String text)
	{
		for (Control c : parent.getChildren())
		{
			// Depth-first, first match wins. With a text, the control is cast to Button, so text
			// may be non-null only for Button types.
			if (type.isInstance(c) && (text == null || text.equals(((Button) c).getText())))
				return type.cast(c);
			T found = c instanceof Composite ? find((Composite) c, type, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** The first text a user can type into (the title area's message is a read-only text). */
	private static org.eclipse.swt.widgets.Text nameField(Composite parent)
	{
		for (Control c : parent.getChildren())
		{
			if (c instanceof org.eclipse.swt.widgets.Text && (c.getStyle() & SWT.READ_ONLY) == 0)
				return (org.eclipse.swt.widgets.Text) c;
			org.eclipse.swt.widgets.Text found = c instanceof Composite ? nameField((Composite) c) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static boolean click(Shell shell, String label)
	{
		Button button = find(shell, Button.class, label);
		if (button == null || !button.isEnabled())
			return false;
		// Posted rather than sent. A dialog the click opens runs its own modal loop, and sending
		// would hold this predicate, and the answer timer, until that dialog closed.
		shell.getDisplay().asyncExec(() -> button.notifyListeners(SWT.Selection, new Event())); // a dialog it opens waits here
		return true;
	}

	/** The default button of a dialog of the class given (OK of a confirmation, of the Report Drop Options). */
	private static boolean ok(Shell shell, Class<?> dialog)
	{
		// shell.getData() holds the JFace window for shells JFace creates, which is how the
		// dialog's class is recognised.
		if (!dialog.isInstance(shell.getData()) || shell.getDefaultButton() == null || !shell.getDefaultButton().isEnabled())
			return false;
		Button button = shell.getDefaultButton();
		shell.getDisplay().asyncExec(() -> button.notifyListeners(SWT.Selection, new Event()));
		return true;
	}

	/**
	 * Add Library on a Java project made for the test: the wizard's list offers the container by its name, Next
	 * shows its page, Finish gives the entry; on the build path it resolves to the container of the library.
	 */
	static String container(String project, String name, String containerId, String description) throws Exception
	{
		IJavaProject javaProject = IntegJobs.javaProject(project, JavaCore.NATURE_ID);
		String[] shown = new String[1];
		// The answers are set up before the call below, because chooseContainerEntries blocks in
		// the Add Library wizard until it closes.
		answer(Arrays.asList(shell -> {
			org.eclipse.swt.widgets.List list = find(shell, org.eclipse.swt.widgets.List.class, null);
			if (list == null || list.indexOf(name) < 0)
				return false;
			list.setSelection(list.indexOf(name));
			list.notifyListeners(SWT.Selection, new Event());
			return click(shell, IDialogConstants.NEXT_LABEL);
		}, shell -> {
			if (find(shell, org.eclipse.swt.widgets.Table.class, null) == null) // the page's list of the library's jars
				return false;
			shown[0] = shell.getText();
			return click(shell, IDialogConstants.FINISH_LABEL);
		}));
		IClasspathEntry[] chosen = ui(() -> BuildPathDialogAccess.chooseContainerEntries(page().getWorkbenchWindow().getShell(), javaProject,
				javaProject.getRawClasspath()));
		// Exactly one entry is expected, and its path must be the container id itself.
		if (chosen == null || chosen.length != 1 || !containerId.equals(chosen[0].getPath().toString()))
			return "the wizard (page " + shown[0] + ") gave " + Arrays.toString(chosen); //$NON-NLS-1$ //$NON-NLS-2$
		List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>(Arrays.asList(javaProject.getRawClasspath()));
		entries.add(chosen[0]);
		javaProject.setRawClasspath(entries.toArray(new IClasspathEntry[0]), null);
		IClasspathContainer container = JavaCore.getClasspathContainer(chosen[0].getPath(), javaProject);
		return container != null && description.equals(container.getDescription()) ? null
				: "the build path's container is " + (container == null ? null : container.getDescription()); //$NON-NLS-1$
	}

	private static IType person() throws Exception
	{
		return JavaCore.create(ResourcesPlugin.getWorkspace().getRoot().getProject("Pojo")).findType("com.acme.Person"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The Java project "Pojo" with the class com.acme.Person and a blank report pojo.rpt, open in the report editor. */
	private static ICrystalReportsEditor openPojoReport() throws Exception
	{
		IJavaProject javaProject = IntegJobs.javaProject("Pojo", JavaCore.NATURE_ID); //$NON-NLS-1$
		javaProject.setRawClasspath(new IClasspathEntry[] { javaProject.getRawClasspath()[0], // with the JRE, which resolves String
				JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")) }, null); //$NON-NLS-1$
		javaProject.getProject().getFolder("src/com").create(true, true, null); //$NON-NLS-1$
		javaProject.getProject().getFolder("src/com/acme").create(true, true, null); //$NON-NLS-1$
		javaProject.getProject().getFile("src/com/acme/Person.java").create(new ByteArrayInputStream(POJO.getBytes()), true, null); //$NON-NLS-1$
		File rpt = File.createTempFile("pojo", ".rpt"); //$NON-NLS-1$ //$NON-NLS-2$
		ReportClientDocument.createReport().saveCopy(rpt);
		IFile report = javaProject.getProject().getFile("pojo.rpt"); //$NON-NLS-1$
		report.create(new FileInputStream(rpt), true, null);
		ICrystalReportsEditor editor = ui(() -> (ICrystalReportsEditor) IDE.openEditor(page(), report));
		// The editor loads its document after opening, so this waits up to a minute. null tells
		// callers the report did not open.
		return waitFor(() -> editor.getReportClientDocument() != null) ? editor : null;
	}

	private static List<String> tables(ICrystalReportsEditor editor) throws Exception
	{
		return ui(() -> {
			List<String> names = new ArrayList<String>();
			// Aliases name the tables: a class added once gives "Person", and added again gives
			// "Person_1".
			for (Object t : editor.getReportClientDocument().getDatabaseController().getDatabase().getTables())
				names.add(((ITable) t).getAlias());
			return names;
		});
	}

	/** Selects com.acme.Person in the Package Explorer (the view is then the active part). */
	private static IPackagesViewPart selectPerson() throws Exception
	{
		IType type = person();
		return ui(() -> {
			IPackagesViewPart view = (IPackagesViewPart) page().showView(JavaUI.ID_PACKAGES);
			view.getTreeViewer().setSelection(new StructuredSelection(type), true);
			return view;
		});
	}

	/** Add to Current Report on a class selected in the Package Explorer: the open report gets its table. */
	static String pojoAdd() throws Exception
	{
		ICrystalReportsEditor editor = openPojoReport();
		if (editor == null)
			return "the report did not open"; //$NON-NLS-1$
		selectPerson();
		// The command acts on the current selection, and selectPerson left the Package Explorer
		// active with Person selected.
		ui(() -> PlatformUI.getWorkbench().getService(IHandlerService.class)
				.executeCommand("com.torvevia.crystalreports.integration.eclipse.pojo.AddPOJOToCrystalReport", null)); //$NON-NLS-1$
		List<String> tables = tables(editor);
		if (!tables.equals(Arrays.asList("Person"))) //$NON-NLS-1$
			return "the report's tables are " + tables; //$NON-NLS-1$
		// the field explorer's node of the table's connection names the class
		String connection = ui(() -> editor.getReportClientDocument().getDatabaseController().getDatabase().getTables().get(0).getConnection().getName());
		return "com.acme.Person".equals(connection) ? null : "the connection is named " + connection; //$NON-NLS-1$ //$NON-NLS-2$
	}

	static <T> T event(Class<T> type, Widget widget, TransferData dataType, int x, int y) throws Exception
	{
		// DNDEvent is not public in SWT, so it is built reflectively. DragSourceEvent and
		// DropTargetEvent are then made from it through their constructors that take one.
		Constructor<?> make = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor(); //$NON-NLS-1$
		make.setAccessible(true);
		Event e = (Event) make.newInstance();
		e.widget = widget;
		e.display = widget.getDisplay();
		e.x = x;
		e.y = y;
		e.doit = true;
		e.detail = DND.DROP_COPY;
		// dataType, dataTypes and operations are not public, so they are set reflectively. The
		// drop allows copy, move and link, and asks for copy through detail.
		for (String[] f : new String[][] { { "dataType" }, { "dataTypes" }, { "operations" } }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		{
			java.lang.reflect.Field field = e.getClass().getDeclaredField(f[0]);
			field.setAccessible(true);
			field.set(e, f[0].equals("dataType") ? dataType //$NON-NLS-1$
					: f[0].equals("dataTypes") ? new TransferData[] { dataType } : DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK); //$NON-NLS-1$
		}
		return type.getConstructor(e.getClass()).newInstance(e);
	}

	/** The class dragged from the Package Explorer onto the open report's data page: a second table of it. */
	static String pojoDrop() throws Exception
	{
		ICrystalReportsEditor editor = ui(() -> (ICrystalReportsEditor) page().getActiveEditor());
		if (editor == null)
			return "no open report"; //$NON-NLS-1$
		IPackagesViewPart view = selectPerson();
		// The report editor must be the active part for its data page to be shown and its canvas
		// to take the drop.
		ui(() -> {
			page().activate(editor);
			return null;
		});
		if (!waitFor(() -> {
			// The page is switched again on each poll until the data page exists and has its
			// graphical viewer.
			if (!(editor.getActiveEditorPage() instanceof DataPage))
				editor.setActiveEditor("com.torvevia.crystalreports.designer.datapage.DataPage"); //$NON-NLS-1$
			return editor.getActiveEditorPage() instanceof DataPage && editor.getActiveEditorPage().getAdapter(GraphicalViewer.class) != null;
		}))
			return "no data page, but " + ui(() -> editor.getActiveEditorPage()); //$NON-NLS-1$
		String steps = ui(() -> {
			// The Package Explorer drags its selection through LocalSelectionTransfer, so its
			// first type stands for the dragged class.
			TransferData type = LocalSelectionTransfer.getTransfer().getSupportedTypes()[0];
			DragSource source = (DragSource) view.getTreeViewer().getControl().getData(DND.DRAG_SOURCE_KEY);
			DragSourceEvent start = event(DragSourceEvent.class, source, type, 0, 0);
			source.getDragListeners()[0].dragStart(start);
			Control canvas = editor.getActiveEditorPage().getAdapter(GraphicalViewer.class).getControl();
			DropTarget target = (DropTarget) canvas.getData(DND.DROP_TARGET_KEY);
			// Drop events carry display coordinates. This is the point 40,40 inside the canvas.
			org.eclipse.swt.graphics.Point at = canvas.toDisplay(40, 40);
			String done = "dragStart=" + start.doit; //$NON-NLS-1$
			// Each step gets a fresh event, and its detail goes into the failure text, e.g.
			// "dragEnter=1", where 1 is DND.DROP_COPY.
			for (String step : new String[] { "dragEnter", "dragOver", "dropAccept", "drop" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{
				DropTargetEvent e = event(DropTargetEvent.class, target, type, at.x, at.y);
				for (DropTargetListener l : target.getDropListeners())
					DropTargetListener.class.getMethod(step, DropTargetEvent.class).invoke(l, e);
				done += " " + step + "=" + e.detail; //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Ends the drag at the source, as SWT does after a real drop.
			source.getDragListeners()[0].dragFinished(event(DragSourceEvent.class, source, type, 0, 0));
			return done;
		});
		List<String> tables = tables(editor);
		// pojoAdd's table comes first, so the dropped one is named Person_1.
		return tables.equals(Arrays.asList("Person", "Person_1")) ? null : "the report's tables are " + tables + " (" + steps + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/** New Report from Class with its wizard cancelled: the report open before gets no table. */
	static String pojoNewCancelled() throws Exception
	{
		ICrystalReportsEditor open = ui(() -> (ICrystalReportsEditor) page().getActiveEditor());
		if (open == null)
			return "no open report"; //$NON-NLS-1$
		List<String> before = tables(open);
		selectPerson();
		// The command blocks while its wizard is open, and the answer presses Cancel there.
		answer(Arrays.asList(shell -> click(shell, IDialogConstants.CANCEL_LABEL)));
		ui(() -> PlatformUI.getWorkbench().getService(IHandlerService.class)
				.executeCommand("com.torvevia.crystalreports.integration.eclipse.pojo.CreateCrystalReportOnPOJO", null)); //$NON-NLS-1$
		List<String> after = tables(open);
		return after.equals(before) ? null : "the open report's tables went from " + before + " to " + after; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** New Report from Class: the new report wizard, finished as it opens, gives a report open with the class's table. */
	static String pojoNew() throws Exception
	{
		IEditorPart before = ui(() -> page().getActiveEditor());
		try
		{
			selectPerson();
			answer(Arrays.asList(shell -> click(shell, IDialogConstants.FINISH_LABEL)));
			ui(() -> PlatformUI.getWorkbench().getService(IHandlerService.class)
					.executeCommand("com.torvevia.crystalreports.integration.eclipse.pojo.CreateCrystalReportOnPOJO", null)); //$NON-NLS-1$
			IEditorPart part = ui(() -> page().getActiveEditor());
			// The same active editor as before means no new report was opened.
			if (part == before || !(part instanceof ICrystalReportsEditor))
				return "no new report, the active editor is " + part; //$NON-NLS-1$
			List<String> tables = tables((ICrystalReportsEditor) part);
			return tables.equals(Arrays.asList("Person")) ? null : "the new report's tables are " + tables; //$NON-NLS-1$
		} finally
		{
			// false discards the unsaved changes, so later jobs start with no editors open.
			ui(() -> page().closeAllEditors(false)); // the reports changed by the POJO jobs, unsaved
		}
	}

	/**
	 * Create Viewer JSP on a report selected in the Project Explorer of a web project without the reporting facet:
	 * the facet is added on the user's OK, the Report Drop Options are taken as offered, the viewer JSP opens.
	 */
	static String viewerJsp() throws Exception
	{
		IProject project = IntegJobs.project("Viewer"); //$NON-NLS-1$
		ProjectFacetsManager.create(project, true, null)
				.installProjectFacet(ProjectFacetsManager.getProjectFacet("jst.web").getDefaultVersion(), null, null); //$NON-NLS-1$
		File rpt = File.createTempFile("sales", ".rpt"); //$NON-NLS-1$ //$NON-NLS-2$
		ReportClientDocument.createReport().saveCopy(rpt);
		IFile report = project.getFile("WebContent/sales.rpt"); //$NON-NLS-1$
		report.create(new FileInputStream(rpt), true, null);
		ui(() -> {
			ISetSelectionTarget view = (ISetSelectionTarget) page().showView("org.eclipse.ui.navigator.ProjectExplorer"); //$NON-NLS-1$
			view.selectReveal(new StructuredSelection(report));
			return null;
		});
		// Two dialogs in turn: the confirmation to add the reporting facet, then Report Drop
		// Options, each answered with its default button.
		answer(Arrays.asList(shell -> ok(shell, MessageDialog.class), shell -> ok(shell, ReportDropOptionDialog.class)));
		ui(() -> PlatformUI.getWorkbench().getService(IHandlerService.class)
				.executeCommand("com.torvevia.crystalreports.integration.eclipse.wtp.actions.CreateViewerJSP", null)); //$NON-NLS-1$
		IFile jsp = project.getFile("WebContent/sales-viewer.jsp"); //$NON-NLS-1$
		if (!jsp.exists())
			return "no sales-viewer.jsp"; //$NON-NLS-1$
		IEditorPart editor = ui(() -> page().getActiveEditor());
		return editor != null && editor.getEditorInput().getName().equals(jsp.getName()) ? null : "the JSP is not open, but " + editor; //$NON-NLS-1$
	}

	/** The Project Explorer's context menu on the file offers Create Viewer JSP. */
	private static boolean viewerJspOffered(IFile file) throws Exception
	{
		return ui(() -> {
			ISetSelectionTarget view = (ISetSelectionTarget) page().showView("org.eclipse.ui.navigator.ProjectExplorer"); //$NON-NLS-1$
			view.selectReveal(new StructuredSelection(file));
			Menu menu = ((Viewer) ((IViewPart) view).getSite().getSelectionProvider()).getControl().getMenu();
			// Menu contributions are added or hidden when the menu shows, so its items are read
			// only after SWT.Show. Hide restores it.
			menu.notifyListeners(SWT.Show, new Event()); // as the menu opens: its contributions are shown or hidden
			boolean offered = false;
			for (MenuItem item : menu.getItems())
				offered |= "Create Viewer JSP".equals(item.getText()); //$NON-NLS-1$
			menu.notifyListeners(SWT.Hide, new Event());
			return offered;
		});
	}

	/** Create Viewer JSP is offered on a report of a faceted project (the viewerjsp job's) and not on one of a General project. */
	static String viewerJspOnlyWhereItWorks() throws Exception
	{
		IFile general = IntegJobs.project("General").getFile("plain.rpt"); //$NON-NLS-1$ //$NON-NLS-2$
		// The file's content doesn't matter. The menu depends only on the file and its project.
		general.create(new ByteArrayInputStream(new byte[0]), true, null);
		if (!viewerJspOffered(ResourcesPlugin.getWorkspace().getRoot().getProject("Viewer").getFile("WebContent/sales.rpt"))) //$NON-NLS-1$ //$NON-NLS-2$
			return "not offered on a web project's report"; //$NON-NLS-1$
		return viewerJspOffered(general) ? "offered on a General project's report" : null; //$NON-NLS-1$
	}

	/** A new JDBC connection as the JDBC page makes it: driver class and URL only, the driver's jar in the Engine preferences. */
	private static DatabaseConnectionExplorer newJdbcConnection(String db) throws Exception
	{
		DatabaseConnectionExplorer explorer = DatabaseConnectionExplorer.createNewConnection(DatabasePropertyConstants.DatabaseDriver.jdbc.getConnectionType());
		explorer.getConnectionInfo().getAttributes().putStringValue("Database Class Name", "org.h2.Driver"); //$NON-NLS-1$ //$NON-NLS-2$
		explorer.getConnectionInfo().getAttributes().putStringValue("Connection URL", //$NON-NLS-1$
				"jdbc:h2:mem:" + db + ";DB_CLOSE_DELAY=-1;INIT=CREATE TABLE IF NOT EXISTS STOCK (ID INT PRIMARY KEY)"); //$NON-NLS-1$ //$NON-NLS-2$
		explorer.getConnectionInfo().setUserName("sa"); //$NON-NLS-1$
		explorer.getConnectionInfo().setPassword(""); //$NON-NLS-1$
		return explorer;
	}

	/** The driver's jar given only in the Engine preferences: a new JDBC connection connects and lists the tables. */
	static String engineClassPathDriver() throws Exception
	{
		// The jar is looked up in the local Maven repository. If it is missing, the connection
		// fails and the job reports FAIL.
		File h2 = new File(System.getProperty("user.home"), ".m2/repository/com/h2database/h2/2.3.232/h2-2.3.232.jar"); //$NON-NLS-1$ //$NON-NLS-2$
		// The stored value is a path list, with a trailing separator after the single jar.
		EnginePreferencesPlugin.getDefault().getPreferenceStore().setValue(PreferenceConstants.externalLibraries, h2.getPath() + File.pathSeparator);
		return has(newJdbcConnection("enginecp").getCatalogs(), "STOCK") ? null : "no table STOCK"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static boolean has(List<DatabaseCatalogItem> items, String name)
	{
		for (DatabaseCatalogItem item : items)
			if (name.equals(item.getName()) || has(item.getChildren(), name))
				return true;
		return false;
	}

	/** A report with a new JDBC connection in a project with the report builder: its driver class is checked (and here missing). */
	static String builderOnJdbcReport() throws Exception
	{
		IJavaProject javaProject = IntegJobs.javaProject("JdbcReports", JavaCore.NATURE_ID, //$NON-NLS-1$
				"com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.javabuilder.nature"); //$NON-NLS-1$
		DatabaseConnectionExplorer explorer = newJdbcConnection("builderdb"); //$NON-NLS-1$
		// getCatalogs connects, so getConnection below returns a connection with its details
		// filled in.
		explorer.getCatalogs(); // the connection opens
		IConnection connection = explorer.getConnection();
		ReportClientDocument doc = ReportClientDocument.createReport();
		Table table = new Table();
		table.setName("STOCK"); //$NON-NLS-1$
		table.setConnection(connection);
		doc.getDatabaseController().addTable(table, null);
		File rpt = File.createTempFile("stock", ".rpt"); //$NON-NLS-1$ //$NON-NLS-2$
		doc.saveCopy(rpt);
		IFile report = javaProject.getProject().getFile("stock.rpt"); //$NON-NLS-1$
		report.create(new FileInputStream(rpt), true, null);
		javaProject.getProject().build(IncrementalProjectBuilder.FULL_BUILD, null);
		String messages = ""; //$NON-NLS-1$
		for (IMarker marker : report.findMarkers("com.torvevia.crystalreports.designer.datapage.datapage.problem", false, 0)) //$NON-NLS-1$
			messages += marker.getAttribute(IMarker.MESSAGE, "") + "|"; //$NON-NLS-1$ //$NON-NLS-2$
		// The jar is only in the Engine preferences, not on the project's classpath, so the
		// builder must mark the driver class as missing.
		return messages.contains("org.h2.Driver") ? null : "markers: " + messages; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The Crystal Reports Java Project wizard as the New wizard opens it: a name, Next, Next, Finish (samples as
	 * offered); the project gets the sample application, the samples plug-in's reports and the report builder.
	 */
	static String javaProjectWizard() throws Exception
	{
		answer(Arrays.asList(shell -> {
			org.eclipse.swt.widgets.Text name = nameField(shell);
			if (name == null || find(shell, Button.class, IDialogConstants.NEXT_LABEL) == null)
				return false;
			name.setText("Samples"); //$NON-NLS-1$
			return click(shell, IDialogConstants.NEXT_LABEL);
		}, shell -> click(shell, IDialogConstants.NEXT_LABEL), shell -> click(shell, IDialogConstants.FINISH_LABEL),
				shell -> shell.getData() instanceof MessageDialog && click(shell, IDialogConstants.NO_LABEL))); // the Java perspective
		ui(() -> {
			INewWizard wizard = (INewWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
					.findWizard("com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.CrystalReportsProjectWizard").createWizard(); //$NON-NLS-1$
			wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
			// open blocks until the wizard closes. The answers run meanwhile inside its modal
			// loop.
			return new WizardDialog(page().getWorkbenchWindow().getShell(), wizard).open();
		});
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Samples"); //$NON-NLS-1$
		if (!project.exists())
			return "no project Samples"; //$NON-NLS-1$
		if (!project.getFile("src/com/torvevia/samples/SampleViewerFrameClient.java").exists()) //$NON-NLS-1$
			return "no sample application"; //$NON-NLS-1$
		if (!project.getFile("Sample Reports/Custom Functions.rpt").exists()) //$NON-NLS-1$
			return "no sample reports"; //$NON-NLS-1$
		return project.hasNature("com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.javabuilder.nature") ? null //$NON-NLS-1$
				: "no report dependency builder"; //$NON-NLS-1$
	}

	/**
	 * Configure Project for Reporting on a file of a Java project selected in the Project Explorer: the Java
	 * configurator puts the reporting library on the build path and the report builder on the project, and says so.
	 */
	static String configureProject() throws Exception
	{
		IJavaProject javaProject = IntegJobs.javaProject("Configure", JavaCore.NATURE_ID); //$NON-NLS-1$
		IFile file = javaProject.getProject().getFile("orders.rpt"); //$NON-NLS-1$
		file.create(new ByteArrayInputStream(new byte[0]), true, null);
		ui(() -> {
			((ISetSelectionTarget) page().showView("org.eclipse.ui.navigator.ProjectExplorer")).selectReveal(new StructuredSelection(file)); //$NON-NLS-1$
			return null;
		});
		boolean[] told = new boolean[1];
		// told is set only when the outcome dialog's OK was actually pressed. The assignment is
		// also the predicate's result.
		answer(Arrays.asList(shell -> told[0] = ok(shell, MessageDialog.class)));
		ui(() -> PlatformUI.getWorkbench().getService(IHandlerService.class)
				.executeCommand("com.torvevia.integration.eclipse.crystalreports.configure.projects.ConfigureProject", null)); //$NON-NLS-1$
		// The outcome dialog can appear after the command returns, so this waits up to a minute
		// for it.
		if (!waitFor(() -> told[0]))
			return "no word of the outcome"; //$NON-NLS-1$
		boolean library = false;
		for (IClasspathEntry entry : javaProject.getRawClasspath())
			library |= entry.getPath().toString().equals("com.torvevia.crystalreports.integration.eclipse.java.ClasspathContainer"); //$NON-NLS-1$
		if (!library)
			return "the reporting library is not on the build path"; //$NON-NLS-1$
		return javaProject.getProject().hasNature("com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.javabuilder.nature") ? null //$NON-NLS-1$
				: "no report dependency builder"; //$NON-NLS-1$
	}

	/**
	 * The Crystal Reports Web Project wizard: a name, Next to the reporting page (sample reports and a blank report
	 * as offered), Finish, Proceed without a target runtime; the web content gets both.
	 */
	static String webProjectWizard() throws Exception
	{
		int[] steps = answer(Arrays.asList(shell -> {
			org.eclipse.swt.widgets.Text name = nameField(shell);
			if (name == null || find(shell, Button.class, IDialogConstants.NEXT_LABEL) == null)
				return false;
			name.setText("WebSamples"); //$NON-NLS-1$
			return click(shell, IDialogConstants.NEXT_LABEL);
		}, shell -> find(shell, Button.class, com.torvevia.crystalreports.integration.eclipse.Messages.INTERFACE_WIZARD_INCLUDE_SAMPLE_REPORTS) != null
				&& click(shell, IDialogConstants.FINISH_LABEL),
				shell -> shell.getData() instanceof MessageDialog && click(shell, IDialogConstants.PROCEED_LABEL)));
		ui(() -> {
			INewWizard wizard = (INewWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
					.findWizard("com.torvevia.crystalreports.integration.eclipse.wtp.ui.CrystalReportsProjectWizard").createWizard(); //$NON-NLS-1$
			wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
			return new WizardDialog(page().getWorkbenchWindow().getShell(), wizard).open();
		});
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("WebSamples"); //$NON-NLS-1$
		if (!project.exists())
			return "no project WebSamples, wizard steps taken: " + steps[0]; //$NON-NLS-1$
		if (!project.getFile("WebContent/Sample Reports/Statement of Account.rpt").exists()) //$NON-NLS-1$
			return "no sample reports in " + Arrays.toString(project.members()); //$NON-NLS-1$
		return project.getFile("WebContent/CrystalReport1.rpt").exists() ? null : "no blank report"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
