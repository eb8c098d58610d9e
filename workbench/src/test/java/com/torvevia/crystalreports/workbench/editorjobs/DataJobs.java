package com.torvevia.crystalreports.workbench.editorjobs;

import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.reports.common.GroupPath;
import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.commands.AddGroupCommand;
import com.torvevia.crystalreports.designer.core.elements.IAbstractFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.elements.design.DefaultElementSettings;
import com.torvevia.crystalreports.designer.core.elements.design.DesignElementFactory;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldHelper;
import com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.elements.parameter.StaticParameterElement;
import com.torvevia.crystalreports.designer.uibase.actions.ActionState;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.commands.Command;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.DriverManager;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.profile.ProfileUtil;
import org.eclipse.datatools.sqltools.editor.core.connection.ISQLEditorConnectionInfo;
import org.eclipse.datatools.sqltools.sqleditor.ISQLEditorInput;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * The data jobs in the workbench (run from EditorJobs): the data source explorer's actions on a
 * connection profile of an H2 database (add a table, a new report from a query), a field dragged from the
 * field explorer onto the layout page, opening a formula from the field explorer on the formula page, and a
 * property edited in the Properties view.
 */
class DataJobs
{
	/**
	 * The prefix of the ids of the actions that action looks up.
	 */
	private static final String DSE = "com.torvevia.crystalreports.designer.dseintegration."; //$NON-NLS-1$

	/** The H2 driver's jar, and the URL of the profile's in-memory database (each H2 loaded, the profile's and the engine's, makes the table). */
	static final String H2_JAR = new File(System.getProperty("user.home"), ".m2/repository/com/h2database/h2/2.3.232/h2-2.3.232.jar").getPath(); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes; IF
	 * NOT EXISTS lets INIT run on every connection without failing.
	 */
	static final String H2_URL = "jdbc:h2:mem:dsedb;DB_CLOSE_DELAY=-1;INIT=CREATE TABLE IF NOT EXISTS ITEMS (ID INT PRIMARY KEY, NAME VARCHAR(40))"; //$NON-NLS-1$

	private final EditorJobs jobs;

	DataJobs(EditorJobs jobs)
	{
		this.jobs = jobs;
	}

	/** A connection profile on an H2 database (the driver from its jar), connected; its table ITEMS. */
	static Table profileTable() throws Exception
	{
		String name = "dse"; //$NON-NLS-1$
		// The profile is made and connected once per workbench; later calls reuse it as it is.
		if (ProfileManager.getInstance().getProfileByName(name) == null)
		{
			Properties props = new Properties();
			props.setProperty("org.eclipse.datatools.connectivity.db.URL", H2_URL); //$NON-NLS-1$
			props.setProperty("org.eclipse.datatools.connectivity.db.username", "sa"); //$NON-NLS-1$ //$NON-NLS-2$
			props.setProperty("org.eclipse.datatools.connectivity.db.password", ""); //$NON-NLS-1$ //$NON-NLS-2$
			props.setProperty("org.eclipse.datatools.connectivity.db.driverClass", "org.h2.Driver"); //$NON-NLS-1$ //$NON-NLS-2$
			props.setProperty("org.eclipse.datatools.connectivity.driverDefinitionID", //$NON-NLS-1$
					DriverManager.getInstance().createNewDriverInstance("h2", "H2", H2_JAR).getId()); //$NON-NLS-1$ //$NON-NLS-2$
			IConnectionProfile profile = ProfileManager.getInstance().createProfile(name, "", "jdbc", props); //$NON-NLS-1$ //$NON-NLS-2$
			if (!profile.connect().isOK())
				throw new IllegalStateException("the profile does not connect: " + profile.connect().getMessage()); //$NON-NLS-1$
		}
		Database db = ProfileUtil.getDatabase(new DatabaseIdentifier(name, name), false);
		// The first table named ITEMS in any schema is returned.
		for (Object schema : db.getSchemas())
			for (Object table : ((Schema) schema).getTables())
				if ("ITEMS".equals(((Table) table).getName())) //$NON-NLS-1$
					return (Table) table;
		throw new IllegalStateException("no ITEMS in " + db.getSchemas()); //$NON-NLS-1$
	}

	/** The action delegate 015 registers (popupMenus) under the id. */
	private static Object action(String id) throws Exception
	{
		// Each call makes a new delegate from the registry, so it holds no state from earlier
		// calls.
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.popupMenus")) //$NON-NLS-1$
			for (IConfigurationElement a : e.getChildren("action")) //$NON-NLS-1$
				if ((DSE + id).equals(a.getAttribute("id"))) //$NON-NLS-1$
					return a.createExecutableExtension("class"); //$NON-NLS-1$
		throw new IllegalStateException("no action " + id); //$NON-NLS-1$
	}

	/**
	 * "Add to Current Report" in the Data Source Explorer's context menu on a column of a table of the profile's
	 * database (the table opened to its columns): the open report gets the column's table with its columns.
	 */
	String addTableFromProfile() throws Exception
	{
		CrystalReportsEditor editor = jobs.ui(() -> (CrystalReportsEditor) jobs.page().getActiveEditor());
		// Index 1 is NAME: INIT creates ID first, then NAME.
		Object column = profileTable().getColumns().get(1); // ITEMS.NAME
		return jobs.uiIdle(() -> {
			if (!ExplorerJobs.menu(ExplorerJobs.explorer(jobs, column), "Add to Current Report")) //$NON-NLS-1$
				return "no enabled Add to Current Report in the explorer's menu"; //$NON-NLS-1$
			FieldElement name = editor.getMainDocument().lookup("{ITEMS.NAME}", ElementLookups.fieldByFormulaForm); //$NON-NLS-1$
			if (name == null)
				return "no ITEMS.NAME in the report's fields"; //$NON-NLS-1$
			// the field explorer's row with the types shown: the VARCHAR(40) column's length in characters
			String type = FieldHelper.getTypeAndLengthString(name);
			// The type string ends with the length in brackets, "[40]" for this column.
			return type.endsWith("[40]") ? null : "ITEMS.NAME, a VARCHAR(40), shows " + type; //$NON-NLS-1$ //$NON-NLS-2$
		});
	}

	/**
	 * "New Report from Query" on an SQL script of the profile open in the SQL editor: the blank report wizard
	 * (finished) makes a report, which gets the query as a command table with the query's columns.
	 */
	String newReportFromQuery() throws Exception
	{
		// The profile must exist and be connected before the script is run on it.
		profileTable();
		IEditorPart before = jobs.ui(() -> jobs.page().getActiveEditor());
		IFile script = jobs.ui(() -> {
			IFile file = jobs.project().getFile("Items.sql"); //$NON-NLS-1$
			// The script file is created empty once; later runs reuse it.
			if (!file.exists())
				file.create(new ByteArrayInputStream(new byte[0]), true, null);
			return file;
		});
		// SQLInput ties the script to the profile "dse".
		SQLInput input = new SQLInput(script);
		SQLEditor sqlEditor = jobs.ui(() -> (SQLEditor) jobs.page().openEditor(input, "org.eclipse.datatools.sqltools.sqleditor.SQLEditor")); //$NON-NLS-1$
		jobs.ui(() -> {
			sqlEditor.setText("SELECT NAME FROM ITEMS WHERE ID > 0"); //$NON-NLS-1$
			return null;
		});
		IActionDelegate2 create = jobs.ui(() -> (IActionDelegate2) action("CreateNewReportWithCommandTableAction")); //$NON-NLS-1$
		// A bare action to stand for the menu item the delegate is run from.
		Action action = new Action() {};
		// Posted rather than run through jobs.ui: the action opens the modal wizard and would
		// block; newReport presses Finish from this thread.
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			((IActionDelegate) create).selectionChanged(action, new StructuredSelection(input));
			create.runWithEvent(action, new Event());
		});
		CrystalReportsEditor made = newReport(jobs, before);
		if (made == null)
			return "no blank report wizard, or no new report editor but " + jobs.ui(() -> jobs.page().getActiveEditor()); //$NON-NLS-1$
		// The command table may be added after the editor opens, so the job waits for it.
		if (!jobs.waitFor(() -> made.getReportClientDocument().getDatabaseController().getDatabase().getTables().size() == 1))
			return "the new report has no table"; //$NON-NLS-1$
		return jobs.ui(() -> {
			ITable command = made.getReportClientDocument().getDatabaseController().getDatabase().getTables().getTable(0);
			if (!"Items".equals(command.getAlias())) //$NON-NLS-1$
				return "the table is " + command.getAlias(); //$NON-NLS-1$
			return made.getMainDocument().lookup("{Items.NAME}", ElementLookups.fieldByFormulaForm) != null ? null //$NON-NLS-1$
					: "the query's column is not among the report's fields: " + command.getDataFields(); //$NON-NLS-1$
		});
	}

	/** The report editor that the blank report wizard (finished) opens in place of the one before, or null. */
	static CrystalReportsEditor newReport(EditorJobs jobs, IEditorPart before) throws Exception
	{
		// The first wait presses Finish on the first visible wizard dialog and retries until a
		// press succeeds.
		if (!jobs.waitFor(() -> {
			for (Shell shell : PlatformUI.getWorkbench().getDisplay().getShells())
				if (shell.isVisible() && shell.getData() instanceof WizardDialog)
					return jobs.press(shell, org.eclipse.jface.dialogs.IDialogConstants.FINISH_LABEL);
			return false;
		}) || !jobs.waitFor(() -> jobs.page().getActiveEditor() instanceof CrystalReportsEditor && jobs.page().getActiveEditor() != before
				&& ((CrystalReportsEditor) jobs.page().getActiveEditor()).getMainDocument() != null))
			return null;
		return jobs.ui(() -> (CrystalReportsEditor) jobs.page().getActiveEditor());
	}

	/** An SQL script in the workspace as the SQL editor's input, run on the profile "dse". */
	private static class SQLInput extends FileEditorInput implements ISQLEditorInput
	{
		SQLInput(IFile file)
		{
			super(file);
		}

		public ISQLEditorConnectionInfo getConnectionInfo()
		{
			return new ISQLEditorConnectionInfo() {
				// Must match the profile name that profileTable creates.
				public String getConnectionProfileName()
				{
					return "dse"; //$NON-NLS-1$
				}

				// The same name as the profile, as profileTable's DatabaseIdentifier uses.
				public String getDatabaseName()
				{
					return "dse"; //$NON-NLS-1$
				}
			};
		}
	}

	/**
	 * A database field dragged from the field explorer onto the details section of the layout page: the drag
	 * source of the field explorer gives the data, the layout page's drop target takes it (the events SWT would
	 * send, sent to their listeners); the section gets a field object of the size Insert Field gives it.
	 */
	String dragFieldToLayout() throws Exception
	{
		CrystalReportsEditor editor = jobs.ui(() -> (CrystalReportsEditor) jobs.page().getActiveEditor());
		Object field = jobs.ui(() -> editor.getMainDocument().lookup("{ITEMS.NAME}", ElementLookups.fieldByFormulaForm)); //$NON-NLS-1$
		if (field == null)
			return "no ITEMS.NAME to drag"; //$NON-NLS-1$
		// false: the data as the drag source gives it, without the native round trip.
		String steps = dropOnDetails(editor, field, false);
		if (steps == null)
			return "no layout page"; //$NON-NLS-1$
		return jobs.ui(() -> {
			List<?> now = jobs.details().getChildren();
			for (Object o : now)
				if (o instanceof IAbstractFieldObjectElement && field.equals(((IAbstractFieldObjectElement) o).getFieldElement()))
				{
					// inserted is built only to compare its size; it is never added to the report.
					IReportObjectElement dropped = (IReportObjectElement) o, inserted = DesignElementFactory.createFieldObjectElement((FieldElement) field);
					return dropped.getWidth() == inserted.getWidth() && dropped.getHeight() == inserted.getHeight() ? null
							: "the dropped field is " + dropped.getWidth() + "x" + dropped.getHeight() + ", Insert Field's " + inserted.getWidth() + "x" + inserted.getHeight(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				}
			return "no field object of " + field + " in the section, but " + now + ": " + steps; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		});
	}

	/**
	 * A parameter made in the report dragged from the field explorer onto the details, its data passed in the
	 * transfer's native form as SWT passes it: the section gets the field of that parameter, no second parameter is
	 * made, and nothing is logged, the Properties view on the dropped field included.
	 */
	String dropParameter() throws Exception
	{
		CrystalReportsEditor editor = jobs.ui(() -> (CrystalReportsEditor) jobs.page().getActiveEditor());
		FieldElement parameter = jobs.ui(() -> {
			// The children before the add, so the new parameter is the one not among them.
			List<Object> before = new ArrayList<Object>(editor.getMainDocument().getParameterContainer().getChildren());
			EditorCommandFactory.createAddCommand(StaticParameterElement.create(null, editor.getMainDocument().getParameterContainer())).execute();
			for (Object o : editor.getMainDocument().getParameterContainer().getChildren())
				if (!before.contains(o))
					return (FieldElement) o;
			return null;
		});
		if (parameter == null)
			return "no parameter made"; //$NON-NLS-1$
		// Counted so the job can tell whether the drop made a second parameter.
		int parameters = jobs.ui(() -> editor.getMainDocument().getParameterContainer().getChildren().size());
		// A log listener may be called from any thread, hence a thread-safe list.
		List<String> errors = new CopyOnWriteArrayList<String>();
		ILogListener log = (status, plugin) -> {
			if (status.getSeverity() == IStatus.ERROR)
				errors.add(status.getMessage());
		};
		Platform.addLogListener(log);
		try
		{
			String steps = dropOnDetails(editor, parameter, true);
			if (steps == null)
				return "no layout page"; //$NON-NLS-1$
			Object dropped = jobs.ui(() -> {
				for (Object o : jobs.details().getChildren())
					if (o instanceof IAbstractFieldObjectElement
							&& parameter.getFormulaForm().equals(((IAbstractFieldObjectElement) o).getFieldElement().getFormulaForm()))
						return o;
				return null;
			});
			if (dropped == null)
				return "no field object of " + parameter.getFormulaForm() + " in " + jobs.ui(() -> jobs.details().getChildren()) + ": " + steps; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Selecting the dropped field and showing the Properties view on it are part of what
			// must log nothing.
			jobs.selectOnLayout(dropped);
			jobs.ui(() -> {
				jobs.page().showView(IPageLayout.ID_PROP_SHEET);
				jobs.page().activate(editor);
				return null;
			});
			List<?> now = jobs.ui(() -> editor.getMainDocument().getParameterContainer().getChildren());
			if (now.size() != parameters)
				return "the drop made the parameters " + now; //$NON-NLS-1$
			return errors.isEmpty() ? null : "logged " + errors; //$NON-NLS-1$
		}
		finally
		{
			Platform.removeLogListener(log);
			// Two undos, most recent first: the drop, then the parameter added.
			for (int i = 0; i < 2; i++) // the drop and the parameter taken back: the later jobs' preview asks for no value
				jobs.ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand("org.eclipse.ui.edit.undo", null)); //$NON-NLS-1$
		}
	}

	/**
	 * Drags the field from the field explorer onto the details section, three quarters across (the events SWT
	 * would send, sent to the listeners), the data as the drag source gives it or in the transfer's native form;
	 * the steps taken, null without a layout page.
	 */
	private String dropOnDetails(CrystalReportsEditor editor, Object field, boolean asNative) throws Exception
	{
		jobs.ui(() -> {
			editor.setActiveEditor("com.torvevia.crystalreports.designer.layout.LayoutPage"); //$NON-NLS-1$
			return null;
		});
		// The layout page's viewer can come after setActiveEditor returns, so the job waits for
		// it.
		if (!jobs.waitFor(() -> editor.getActiveEditorPage().getAdapter(GraphicalViewer.class) != null))
			return null;
		return jobs.ui(() -> {
			PageBookView view = (PageBookView) jobs.page().showView("com.torvevia.crystalreports.designer.fieldexplorer"); //$NON-NLS-1$
			jobs.page().activate(editor);
			Control explorer = view.getCurrentPage().getControl();
			// Set on the view's selection provider, since that selection is what the field
			// explorer drags.
			view.getSite().getSelectionProvider().setSelection(new StructuredSelection(field));
			// The drag source may sit on a control below the page's own, so the tree is searched
			// for it.
			DragSource source = (DragSource) find(explorer, DND.DRAG_SOURCE_KEY);
			GraphicalViewer viewer = editor.getActiveEditorPage().getAdapter(GraphicalViewer.class);
			DropTarget target = (DropTarget) viewer.getControl().getData(DND.DROP_TARGET_KEY);
			if (source == null || target == null)
				return "drag source " + source + ", drop target " + target; //$NON-NLS-1$ //$NON-NLS-2$
			TransferData type = null;
			Transfer both = null;
			// The first transfer both sides offer, text transfers aside, with its first supported
			// type.
			for (Transfer out : source.getTransfer())
				for (Transfer in : target.getTransfer())
					if (out == in && type == null && !(out instanceof org.eclipse.swt.dnd.TextTransfer))
					{
						type = out.getSupportedTypes()[0];
						both = out;
					}
			if (type == null)
				return "no transfer both offer"; //$NON-NLS-1$
			DragSourceEvent start = event(DragSourceEvent.class, dnd(source, type, null, 0, 0));
			// Only the first drag listener is called, for start, data and finish alike.
			source.getDragListeners()[0].dragStart(start);
			if (!start.doit)
				return "the field explorer does not drag " + field; //$NON-NLS-1$
			DragSourceEvent set = event(DragSourceEvent.class, dnd(source, type, null, 0, 0));
			source.getDragListeners()[0].dragSetData(set);
			Object data = set.data;
			if (asNative)
			{
				// javaToNative and nativeToJava are protected in Transfer, hence reflection; the
				// round trip gives the data as a real drop would.
				java.lang.reflect.Method toNative = Transfer.class.getDeclaredMethod("javaToNative", Object.class, TransferData.class); //$NON-NLS-1$
				java.lang.reflect.Method toJava = Transfer.class.getDeclaredMethod("nativeToJava", TransferData.class); //$NON-NLS-1$
				toNative.setAccessible(true);
				toJava.setAccessible(true);
				toNative.invoke(both, data, type);
				data = toJava.invoke(both, type);
			}
			GraphicalEditPart section = (GraphicalEditPart) viewer.getEditPartRegistry().get(jobs.details());
			org.eclipse.draw2d.geometry.Rectangle r = section.getFigure().getBounds().getCopy();
			section.getFigure().translateToAbsolute(r);
			// For a section at 0,0 of 800 x 100 the drop lands at 600,50 in the viewer, turned
			// into display coordinates as drop events carry them.
			org.eclipse.swt.graphics.Point at = viewer.getControl().toDisplay(r.x + r.width * 3 / 4, r.y + r.height / 2); // clear of the objects there
			StringBuilder steps = new StringBuilder(type + " " + data + " at " + at + " in " + r); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// The order SWT sends them in; only the drop event carries the data, as in a real
			// drop.
			for (String step : new String[] { "dragEnter", "dragOver", "dropAccept", "drop" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{
				DropTargetEvent e = event(DropTargetEvent.class, dnd(target, type, "drop".equals(step) ? data : null, at.x, at.y)); //$NON-NLS-1$
				for (org.eclipse.swt.dnd.DropTargetListener l : target.getDropListeners())
					org.eclipse.swt.dnd.DropTargetListener.class.getMethod(step, DropTargetEvent.class).invoke(l, e);
				// The detail each step leaves is recorded for the failure message.
				steps.append(' ').append(step).append('=').append(e.detail);
			}
			source.getDragListeners()[0].dragFinished(event(DragSourceEvent.class, dnd(source, type, null, 0, 0)));
			return steps.toString();
		});
	}

	/**
	 * A table of the profile's database dragged from the Data Source Explorer onto the data page (the events SWT
	 * would send, sent to the explorer's drag and the page's drop listeners): the report gets the table, placed where
	 * it was dropped.
	 */
	String dropTableFromProfile() throws Exception
	{
		CrystalReportsEditor editor = jobs.ui(() -> (CrystalReportsEditor) jobs.page().getActiveEditor());
		Table items = profileTable();
		jobs.ui(() -> {
			editor.setActiveEditor("com.torvevia.crystalreports.designer.datapage.DataPage"); //$NON-NLS-1$
			return null;
		});
		if (!jobs.waitFor(() -> editor.getActiveEditorPage().getAdapter(GraphicalViewer.class) != null))
			return "no data page"; //$NON-NLS-1$
		return jobs.ui(() -> {
			GraphicalViewer viewer = editor.getActiveEditorPage().getAdapter(GraphicalViewer.class);
			DropTarget target = (DropTarget) viewer.getControl().getData(DND.DROP_TARGET_KEY);
			if (target == null)
				return "no drop target on the data page"; //$NON-NLS-1$
			DragSource source = (DragSource) ExplorerJobs.explorer(jobs, items).getData(DND.DRAG_SOURCE_KEY);
			// The first type of LocalSelectionTransfer stands for the explorer's drag.
			TransferData type = LocalSelectionTransfer.getTransfer().getSupportedTypes()[0];
			DragSourceEvent start = event(DragSourceEvent.class, dnd(source, type, null, 0, 0));
			DragSourceEvent set = event(DragSourceEvent.class, dnd(source, type, null, 0, 0));
			// Every drag listener gets start and then set data, in that order.
			for (org.eclipse.swt.dnd.DragSourceListener l : source.getDragListeners())
			{
				l.dragStart(start);
				l.dragSetData(set);
			}
			if (!start.doit)
				return "the explorer does not drag ITEMS"; //$NON-NLS-1$
			// Dropped at 150,120 in the viewer; the table is expected at those same coordinates in
			// the report.
			org.eclipse.swt.graphics.Point at = viewer.getControl().toDisplay(150, 120);
			for (String step : new String[] { "dragEnter", "dragOver", "dropAccept", "drop" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{
				DropTargetEvent e = event(DropTargetEvent.class, dnd(target, type, "drop".equals(step) ? set.data : null, at.x, at.y)); //$NON-NLS-1$
				for (org.eclipse.swt.dnd.DropTargetListener l : target.getDropListeners())
					org.eclipse.swt.dnd.DropTargetListener.class.getMethod(step, DropTargetEvent.class).invoke(l, e);
			}
			for (org.eclipse.swt.dnd.DragSourceListener l : source.getDragListeners())
				l.dragFinished(event(DragSourceEvent.class, dnd(source, type, null, 0, 0)));
			for (Object o : editor.getMainDocument().getDataElement().getTables())
				if ("ITEMS".equals(((TableElement) o).getName())) //$NON-NLS-1$
				{
					java.awt.Rectangle r = ((TableElement) o).getBounds();
					return r.x == 150 && r.y == 120 ? null : "ITEMS is at " + r; //$NON-NLS-1$
				}
			return "no ITEMS among " + editor.getMainDocument().getDataElement().getTables(); //$NON-NLS-1$
		});
	}

	/** The formula page of the active report, shown. */
	private ITextEditor formulaPage(CrystalReportsEditor editor) throws Exception
	{
		jobs.ui(() -> {
			editor.setActiveEditor("com.torvevia.crystalreports.designer.formulapage.FormulaPage"); //$NON-NLS-1$
			return null;
		});
		// The result of the wait is not checked; the cast below fails if another page is active.
		jobs.waitFor(() -> editor.getActiveEditorPage() instanceof ITextEditor);
		return jobs.ui(() -> (ITextEditor) editor.getActiveEditorPage());
	}

	/** New Formula and New Function (the page's commands) each add one to the report, and the page shows the new formula. */
	String newFormulaAndFunction() throws Exception
	{
		CrystalReportsEditor editor = jobs.ui(() -> (CrystalReportsEditor) jobs.page().getActiveEditor());
		ITextEditor page = formulaPage(editor);
		int formulas = jobs.ui(() -> editor.getMainDocument().getFormulaContainer().getChildren().size());
		int functions = jobs.ui(() -> editor.getMainDocument().getFunctionContainer().getChildren().size());
		jobs.ui(() -> {
			IHandlerService handlers = editor.getSite().getService(IHandlerService.class);
			handlers.executeCommand("com.crystalreports.commands.formulapage.newformula", null); //$NON-NLS-1$
			handlers.executeCommand("com.crystalreports.commands.formulapage.newfunction", null); //$NON-NLS-1$
			return null;
		});
		List<?> all = jobs.ui(() -> editor.getMainDocument().getFormulaContainer().getChildren());
		int now = jobs.ui(() -> editor.getMainDocument().getFunctionContainer().getChildren().size());
		// Each command must add exactly one, the formula to the formulas and the function to the
		// functions.
		if (all.size() != formulas + 1 || now != functions + 1)
			return "formulas " + formulas + " -> " + all.size() + ", functions " + functions + " -> " + now; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// The new formula is taken as the last child of the formula container.
		return jobs.waitFor(() -> region(page, all.get(all.size() - 1)) != null) ? null : "the page does not show the new formula"; //$NON-NLS-1$
	}

	/** The page's document region holding the formula's text. */
	private static ITypedRegion region(ITextEditor page, Object formula) throws Exception
	{
		IDocument doc = page.getDocumentProvider().getDocument(page.getEditorInput());
		// The region class is not imported here, so its formula is read by reflection.
		for (ITypedRegion region : doc.computePartitioning(0, doc.getLength()))
			if ("CRYSTAL_SYNTAX_FORMULA".equals(region.getType()) //$NON-NLS-1$
					&& formula.equals(region.getClass().getMethod("getFormula").invoke(region))) //$NON-NLS-1$
				return region;
		return null;
	}

	/**
	 * Text typed into a formula on the formula page becomes the formula's text (the page's reconciler stores it);
	 * the page folds each formula under its name, and Collapse All folds them all.
	 */
	String editAndFoldFormula() throws Exception
	{
		CrystalReportsEditor editor = jobs.ui(() -> (CrystalReportsEditor) jobs.page().getActiveEditor());
		ITextEditor page = formulaPage(editor);
		FormulaFieldElement formula = jobs.ui(() -> {
			List<?> all = editor.getMainDocument().getFormulaContainer().getChildren();
			return (FormulaFieldElement) all.get(all.size() - 1);
		});
		String fault = jobs.ui(() -> {
			ITypedRegion region = region(page, formula);
			if (region == null)
				return "no region of " + formula; //$NON-NLS-1$
			// The whole region becomes the string literal "typed"; the reconciler stores it later,
			// hence the wait below.
			page.getDocumentProvider().getDocument(page.getEditorInput()).replace(region.getOffset(), region.getLength(), "\"typed\""); //$NON-NLS-1$
			return null;
		});
		if (fault != null)
			return fault;
		if (!jobs.waitFor(() -> "\"typed\"".equals(formula.getFormula().getText()))) //$NON-NLS-1$
			return "the formula's text is " + jobs.ui(() -> formula.getFormula().getText()); //$NON-NLS-1$
		return jobs.ui(() -> {
			ProjectionAnnotationModel folds = page.getAdapter(ProjectionAnnotationModel.class);
			page.getAction("FoldingCollapseAll").run(); //$NON-NLS-1$
			int formulas = editor.getMainDocument().getFormulaContainer().getChildren().size()
					+ editor.getMainDocument().getFunctionContainer().getChildren().size();
			List<Boolean> collapsed = new ArrayList<Boolean>();
			for (java.util.Iterator<?> it = folds.getAnnotationIterator(); it.hasNext();)
			{
				Object fold = it.next();
				// Matched by simple class name because the class is not visible here; other
				// projection annotations are ignored.
				if (fold.getClass().getSimpleName().equals("FoldingAnnotation")) //$NON-NLS-1$
					collapsed.add(((ProjectionAnnotation) fold).isCollapsed());
			}
			// At least one fold for each formula and function, and none left open.
			return collapsed.size() >= formulas && !collapsed.contains(false) ? null
					: "folds (collapsed) " + collapsed + " for " + formulas + " formulas and functions"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		});
	}

	/**
	 * Drill Down in the Group Tree view: a group of the previewed report selected in the view, the view's command
	 * drills the preview to it.
	 */
	String groupTreeDrillDown() throws Exception
	{
		CrystalReportsEditor editor = jobs.ui(() -> (CrystalReportsEditor) jobs.page().getActiveEditor());
		jobs.ui(() -> {
			// A group is added first so the preview has a group to drill into.
			new AddGroupCommand(DefaultElementSettings.createSafeDefaults(editor.getMainDocument()).getDefaultGroupElement(), editor.getMainDocument()).execute();
			editor.setActiveEditor("com.torvevia.crystalreports.designer.preview.EditablePreviewPage"); //$NON-NLS-1$
			return null;
		});
		if (!jobs.waitFor(() -> editor.getActiveEditorPage().getAdapter(FormattedDocumentModeller.class) != null
				&& editor.getActiveEditorPage().getAdapter(FormattedDocumentModeller.class).hasFormattedPages()))
			return "no formatted preview"; //$NON-NLS-1$
		FormattedDocumentModeller modeller = jobs.ui(() -> editor.getActiveEditorPage().getAdapter(FormattedDocumentModeller.class));
		// new int[1] is the path {0}, the first group at the top level.
		GroupPath group = new GroupPath(new int[1]);
		jobs.ui(() -> {
			PageBookView view = (PageBookView) jobs.page().showView("com.torvevia.crystalreports.designer.grouptree"); //$NON-NLS-1$
			view.getSite().getSelectionProvider().setSelection(new StructuredSelection(group));
			return null;
		});
		Command drill = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("com.torvevia.crystalreports.designer.grouptree.drilldown"); //$NON-NLS-1$
		// the view's selection reaches the command's handler through ActionState
		if (!jobs.waitFor(() -> drill.isEnabled() && ActionState.getInstance().getCurrentSelection() instanceof IStructuredSelection
				&& group.equals(((IStructuredSelection) ActionState.getInstance().getCurrentSelection()).getFirstElement())))
			return "Drill Down is not enabled for " + group + " (" + jobs.ui(() -> ActionState.getInstance().getCurrentSelection()) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		jobs.ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand(drill.getId(), null));
		return jobs.waitFor(() -> group.equals(modeller.getCurrentDrillPath())) ? null : "the preview is drilled to " + jobs.ui(() -> modeller.getCurrentDrillPath()); //$NON-NLS-1$
	}

	/**
	 * Show Field Types on the field explorer's toolbar: a field's row shows its type instead of its name (the
	 * explorer starts with types shown), and back (the row's label comes through the workbench's decorator, later).
	 */
	String showFieldTypes() throws Exception
	{
		CrystalReportsEditor editor = jobs.ui(() -> (CrystalReportsEditor) jobs.page().getActiveEditor());
		List<?> all = jobs.ui(() -> editor.getMainDocument().getFormulaContainer().getChildren());
		FieldElement formula = (FieldElement) all.get(all.size() - 1);
		PageBookView view = jobs.ui(() -> (PageBookView) jobs.page().showView("com.torvevia.crystalreports.designer.fieldexplorer")); //$NON-NLS-1$
		// Selects the formula in the view and reads the first selected row's text.
		Callable<String> row = () -> {
			view.getSite().getSelectionProvider().setSelection(new StructuredSelection(formula));
			return tree(view.getCurrentPage().getControl()).getSelection()[0].getText();
		};
		String type = jobs.ui(() -> FieldHelper.getTypeAndLengthString(formula));
		if (!jobs.waitFor(() -> type.equals(row.call())))
			return "the row shows " + jobs.ui(row) + ", not the type " + type; //$NON-NLS-1$ //$NON-NLS-2$
		// The first toggle shows the name, the second shows the type again.
		for (String expected : new String[] { formula.getDisplayName(), type })
		{
			jobs.ui(() -> view.getSite().getService(IHandlerService.class).executeCommand("com.crystalreports.commands.fieldexplorer.showfieldtypes", null)); //$NON-NLS-1$
			if (!jobs.waitFor(() -> expected.equals(row.call())))
				return "after Show Field Types the row shows " + jobs.ui(row) + ", not " + expected; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}

	private static Tree tree(Control control)
	{
		if (control instanceof Tree)
			return (Tree) control;
		// Depth-first: the first Tree found among the control and its descendants.
		if (control instanceof Composite)
			for (Control c : ((Composite) control).getChildren())
				if (tree(c) != null)
					return tree(c);
		return null;
	}

	/**
	 * Depth-first: the first data under the key on the control or one of its descendants.
	 */
	private static Object find(Control control, String key)
	{
		if (control.getData(key) != null)
			return control.getData(key);
		if (control instanceof Composite)
			for (Control c : ((Composite) control).getChildren())
				if (find(c, key) != null)
					return find(c, key);
		return null;
	}

	/**
	 * The typed event is built through its public constructor that takes SWT's event class.
	 */
	static <T> T event(Class<T> type, Event dnd) throws Exception
	{
		return type.getConstructor(dnd.getClass()).newInstance(dnd);
	}

	/** The event SWT's drag and drop sends (its class is SWT's own). */
	static Event dnd(Widget widget, TransferData type, Object data, int x, int y) throws Exception
	{
		// DNDEvent is not public, so it and its fields are reached by reflection.
		Constructor<?> c = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor(); //$NON-NLS-1$
		c.setAccessible(true);
		Event e = (Event) c.newInstance();
		e.widget = widget;
		e.display = widget.getDisplay();
		e.x = x;
		e.y = y;
		e.data = data;
		e.doit = true;
		// Defaults to a copy, with copy, move and link all allowed.
		e.detail = DND.DROP_COPY;
		set(e, "dataType", type); //$NON-NLS-1$
		set(e, "dataTypes", new TransferData[] { type }); //$NON-NLS-1$
		set(e, "operations", DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK); //$NON-NLS-1$
		return e;
	}

	private static void set(Object o, String field, Object value) throws Exception
	{
		java.lang.reflect.Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(o, value);
	}

	/**
	 * Opening a formula in the field explorer (double click) goes to its definition: the editor shows the
	 * formula page with the formula selected.
	 */
	String openFormulaFromFieldExplorer() throws Exception
	{
		CrystalReportsEditor editor = jobs.ui(() -> (CrystalReportsEditor) jobs.page().getActiveEditor());
		Object formula = jobs.ui(() -> {
			FormulaFieldElement.create(null, editor.getMainDocument().getFormulaContainer()).createAddCommand().execute();
			List<?> all = editor.getMainDocument().getFormulaContainer().getChildren();
			return all.get(all.size() - 1);
		});
		jobs.ui(() -> {
			editor.setActiveEditor("com.torvevia.crystalreports.designer.layout.LayoutPage"); //$NON-NLS-1$
			PageBookView view = (PageBookView) jobs.page().showView("com.torvevia.crystalreports.designer.fieldexplorer"); //$NON-NLS-1$
			view.getSite().getSelectionProvider().setSelection(new StructuredSelection(formula));
			Tree control = tree(view.getCurrentPage().getControl());
			Event open = new Event();
			open.item = control.getSelection()[0];
			// DefaultSelection is what a double click sends.
			control.notifyListeners(SWT.DefaultSelection, open);
			return null;
		});
		if (!jobs.waitFor(() -> editor.getActiveEditorPage() != null && editor.getActiveEditorPage().getClass().getName().endsWith(".FormulaPage"))) //$NON-NLS-1$
			return "not on the formula page but on " + jobs.ui(() -> editor.getActiveEditorPage()); //$NON-NLS-1$
		// Each try is recorded, newest first, so the message shows where the caret was last.
		List<Object> seen = new ArrayList<Object>();
		// the caret is in the formula's region of the page's document
		return jobs.waitFor(() -> {
			ITextEditor page = (ITextEditor) editor.getActiveEditorPage();
			int caret = ((ITextSelection) page.getSelectionProvider().getSelection()).getOffset();
			ITypedRegion region = page.getDocumentProvider().getDocument(page.getEditorInput()).getPartition(caret);
			Object shown = region.getClass().getMethod("getFormula").invoke(region); //$NON-NLS-1$
			seen.add(0, caret + " in " + shown); //$NON-NLS-1$
			return formula.equals(shown);
		}) ? null : "the formula page's caret is at " + seen.get(0) + ", not in " + formula; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The Properties view on a text object selected on the layout page: its row holding the object's name,
	 * selected, opens its cell editor; a new name typed and Enter rename the object.
	 */
	String editPropertyInPropertiesView() throws Exception
	{
		IReportObjectElement text = jobs.ui(() -> (IReportObjectElement) jobs.details().getChildren().stream()
				.filter(o -> o instanceof ITextElement).findFirst().get());
		if (!jobs.selectOnLayout(text))
			return "no layout page"; //$NON-NLS-1$
		String name = text.getName();
		return jobs.ui(() -> {
			PageBookView view = (PageBookView) jobs.page().showView(IPageLayout.ID_PROP_SHEET);
			jobs.page().activate(jobs.page().getActiveEditor());
			if (!view.getCurrentPage().getClass().getName().equals("com.torvevia.crystalreports.designer.property.PropertySheetPage")) //$NON-NLS-1$
				return "the Properties view shows " + view.getCurrentPage(); //$NON-NLS-1$
			Tree tree = tree(view.getCurrentPage().getControl());
			// Column 1 holds the property values, where the object's name is.
			TreeItem row = row(tree.getItems(), name, 1);
			if (row == null)
				return "no row with " + name; //$NON-NLS-1$
			tree.setSelection(row);
			Event select = new Event();
			select.item = row;
			tree.notifyListeners(SWT.Selection, select);
			// Selection alone does not open the editor; DefaultSelection does.
			tree.notifyListeners(SWT.DefaultSelection, select); // as a click on the row: its cell editor
			List<Control> editors = new ArrayList<Control>();
			jobs.controls(tree, editors);
			for (Control c : editors)
				if (c instanceof Text && c.isVisible())
				{
					((Text) c).setText("Renamed"); //$NON-NLS-1$
					// DefaultSelection on the text is Enter, which applies the value.
					c.notifyListeners(SWT.DefaultSelection, new Event());
					Object now = jobs.details().getChildren().get(0);
					return "Renamed".equals(((IReportObjectElement) now).getName()) ? null : "the object is named " + ((IReportObjectElement) now).getName(); //$NON-NLS-1$ //$NON-NLS-2$
				}
			return "no cell editor on the row " + row.getText() + " among " + editors + " of " + row.getData(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		});
	}

	/** The Properties view on a text object shows its width as a number with the unit (centimetres by default). */
	String propertySizes() throws Exception
	{
		IReportObjectElement text = jobs.ui(() -> (IReportObjectElement) jobs.details().getChildren().stream()
				.filter(o -> o instanceof ITextElement).findFirst().get());
		if (!jobs.selectOnLayout(text))
			return "no layout page"; //$NON-NLS-1$
		return jobs.ui(() -> {
			PageBookView view = (PageBookView) jobs.page().showView(IPageLayout.ID_PROP_SHEET);
			jobs.page().activate(jobs.page().getActiveEditor());
			// Column 0 holds the property names.
			TreeItem row = row(tree(view.getCurrentPage().getControl()).getItems(), PropertyIdentifier.posWidth.getDisplayName(), 0);
			if (row == null)
				return "no width row"; //$NON-NLS-1$
			// For example "2.54 cm" or "2,54 cm": two decimals, with either decimal separator.
			return row.getText(1).matches("\\d+[.,]\\d\\d cm") ? null : "the width reads " + row.getText(1); //$NON-NLS-1$ //$NON-NLS-2$
		});
	}

	/**
	 * Depth-first over the items, expanding each on the way.
	 */
	private static TreeItem row(TreeItem[] items, String value, int column)
	{
		for (TreeItem item : items)
		{
			if (value.equals(item.getText(column)))
				return item;
			Event expand = new Event();
			expand.item = item;
			// SWT.Expand is sent first so a tree that fills its children on expand has them before
			// they are searched.
			item.getParent().notifyListeners(SWT.Expand, expand);
			item.setExpanded(true);
			TreeItem found = row(item.getItems(), value, column);
			if (found != null)
				return found;
		}
		return null;
	}
}
