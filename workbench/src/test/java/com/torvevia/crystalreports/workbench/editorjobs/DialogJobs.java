package com.torvevia.crystalreports.workbench.editorjobs;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ISubreportElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.core.elements.design.DefaultElementSettings;
import com.torvevia.crystalreports.designer.core.elements.design.SubreportLink;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.dialog.SubreportLinksDialog;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.ElementLabelProvider;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.commands.Command;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.Path;
import com.dranetor.sdk.occa.report.data.IGroup;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.ui.views.properties.PropertySheetEntry;

/**
 * The editor's dialog and data jobs (run from EditorJobs): Discard Saved Data on the previewed report, the subreport
 * links dialog from the Properties view, Browse Data, Group on Field and Verify Database on the ORDERS table, Cut,
 * the status line, Insert Summary and Running Total on a field object, Show SQL Query, Filter on Field (the record
 * selection filter dialog), the progress dialog while a report loads, and the error dialog for a file that is not a
 * report.
 */
class DialogJobs
{
	/**
	 * All widget and model access goes through this object's ui() and waitFor(), because the jobs
	 * run off the UI thread.
	 */
	private final EditorJobs jobs;

	DialogJobs(EditorJobs jobs)
	{
		this.jobs = jobs;
	}

	/** Discard Saved Data once the preview has read the report's data: enabled then, it drops them and the preview reads them anew. */
	String discardSavedData() throws Exception
	{
		jobs.ui(() -> {
			jobs.editor.setActiveEditor("com.torvevia.crystalreports.designer.preview.EditablePreviewPage"); //$NON-NLS-1$
			return null;
		});
		// The preview must have formatted pages before Discard Saved Data can apply.
		if (!jobs.waitFor(() -> jobs.editor.getActiveEditorPage().getAdapter(FormattedDocumentModeller.class) != null
				&& jobs.editor.getActiveEditorPage().getAdapter(FormattedDocumentModeller.class).hasFormattedPages()))
			return "no formatted preview"; //$NON-NLS-1$
		Command discard = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("com.crystalreports.commands.discardsaveddata"); //$NON-NLS-1$
		if (!jobs.waitFor(() -> discard.isEnabled()))
			return "Discard Saved Data is not enabled after the preview"; //$NON-NLS-1$
		// The fetch date from before the discard is kept. Afterwards a strictly later date, or any
		// date when there was none before, shows the preview read the data again.
		Date fetched = jobs.ui(() -> jobs.editor.getMainDocument().getClientDocument().getReportStatistics().getDataFetchDate());
		// The command is run and its enabled state is read in the same UI turn. Right after
		// discarding it must be disabled, before the preview can fetch again.
		String fault = jobs.ui(() -> {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand(discard.getId(), null);
			return discard.isEnabled() ? "Discard Saved Data is still enabled after it ran" : null; //$NON-NLS-1$
		});
		if (fault != null)
			return fault;
		return jobs.waitFor(() -> {
			Date now = jobs.editor.getMainDocument().getClientDocument().getReportStatistics().getDataFetchDate();
			return now != null && (fetched == null || now.after(fetched));
		}) ? null : "the preview did not read the data again (fetched " + fetched + ")"; //$NON-NLS-1$
	}

	private ISubreportElement subreport()
	{
		// Must run on the UI thread. Returns the first subreport among the detail section's
		// objects, or null.
		for (Object o : jobs.details().getChildren())
			if (o instanceof ISubreportElement)
				return (ISubreportElement) o;
		return null;
	}

	/**
	 * Subreport links: the ORDERS table goes into the subreport (the main report has it from the sort job); on the
	 * subreport selected on the layout page, "..." in the Properties view's links row opens the dialog; Add New, ORDERS'
	 * CUSTOMER picked from its list for the main report and OK link it to the subreport's own CUSTOMER.
	 */
	String subreportLinks() throws Exception
	{
		// The editor is made the active part, so the Properties view follows its selection.
		jobs.ui(() -> {
			jobs.page().activate(jobs.editor);
			return null;
		});
		ISubreportElement subreport = jobs.ui(this::subreport);
		if (subreport == null)
			return "no subreport in the report"; //$NON-NLS-1$
		ReportDocument inner = jobs.ui(() -> subreport.getSubreportDocument());
		if (inner == null)
			return "the subreport has no document"; //$NON-NLS-1$
		com.torvevia.crystalreports.designer.core.data.DatabaseCatalogTable orders = jobs.orders();
		// ORDERS goes into the subreport's own document, which gives it a CUSTOMER field of its
		// own to link to.
		jobs.ui(() -> {
			EditorCommandFactory.createAddTablesCommand(Collections.singletonList(orders.getTableElement(inner))).execute();
			return null;
		});
		if (!jobs.selectOnLayout(jobs.ui(this::subreport)))
			return "no subreport on the layout page"; //$NON-NLS-1$
		String name = PropertyIdentifier.subreportLinks.getDisplayName();
		PropertySheetEntry entry = null;
		// Retries 100 times at 100 ms, so up to about 10 s, until the links row shows up in the
		// tree.
		for (int i = 0; i < 100 && entry == null; i++, Thread.sleep(100))
			entry = jobs.ui(() -> {
				// showView makes the Properties view the active part. Activating the editor again
				// makes the view show the editor's layout selection.
				PageBookView view = (PageBookView) jobs.page().showView("org.eclipse.ui.views.PropertySheet"); //$NON-NLS-1$
				jobs.page().activate(jobs.editor);
				return view.getCurrentPage().getControl() instanceof Tree ? FormatJobs.entry(((Tree) view.getCurrentPage().getControl()).getItems(), name) : null;
			});
		if (entry == null)
			return "no " + name + " row in the Properties view"; //$NON-NLS-1$ //$NON-NLS-2$
		PropertySheetEntry row = entry;
		Button dots = jobs.ui(() -> {
			// The cell editor for the row is created in the Properties view's tree, and its
			// visible ... button is looked up.
			CellEditor cell = row.getEditor((Composite) ((PageBookView) jobs.page().findView("org.eclipse.ui.views.PropertySheet")).getCurrentPage().getControl()); //$NON-NLS-1$
			List<Control> controls = new ArrayList<Control>();
			jobs.controls((Composite) cell.getControl(), controls);
			for (Control c : controls)
				if (c instanceof Button && "...".equals(((Button) c).getText()) && c.getVisible()) //$NON-NLS-1$
					return (Button) c;
			return null;
		});
		if (dots == null)
			return "the links row has no visible ... button"; //$NON-NLS-1$
		// Posted asynchronously because the button opens a modal dialog. A ui() call would block
		// in it until ui() closed it as unexpected.
		jobs.display.asyncExec(() -> dots.notifyListeners(SWT.Selection, new Event()));
		Shell dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++, Thread.sleep(100))
			dialog = jobs.ui(() -> {
				for (Shell shell : jobs.display.getShells())
					if (shell.isVisible() && shell.getData() instanceof SubreportLinksDialog)
						return shell;
				return null;
			});
		if (dialog == null)
			return "no subreport links dialog"; //$NON-NLS-1$
		Shell links = dialog;
		jobs.ui(() -> jobs.press(links, UIBaseResources.editor_dialogs_addnew));
		// the main report's field picker drops its list down (a shell of the dialog's): CUSTOMER chosen there
		if (!jobs.waitFor(() -> {
			// The field picker's list is a child shell of the dialog with a single Table. The
			// first item containing CUSTOMER is chosen, and DefaultSelection commits it the way a
			// double-click or Enter would.
			for (Shell popup : links.getShells())
				if (popup.isVisible() && popup.getChildren().length == 1 && popup.getChildren()[0] instanceof Table)
				{
					Table list = (Table) popup.getChildren()[0];
					for (TableItem item : list.getItems())
						if (item.getText().contains("CUSTOMER")) //$NON-NLS-1$
						{
							list.setSelection(item);
							list.notifyListeners(SWT.DefaultSelection, new Event());
							return true;
						}
				}
			return false;
		}))
			return "no CUSTOMER in the main report's field list"; //$NON-NLS-1$
		if (!jobs.ui(() -> {
			// The dialog's default button is its OK. Without one the job fails rather than
			// guessing.
			if (links.getDefaultButton() == null)
				return false;
			links.getDefaultButton().notifyListeners(SWT.Selection, new Event()); // the dialog's OK
			return true;
		}))
			return "no OK in the links dialog"; //$NON-NLS-1$
		// Exactly one link must exist, with CUSTOMER on both sides. The subreport side must belong
		// to a document other than the main report.
		return jobs.waitFor(() -> {
			List<SubreportLink> made = subreport().getSubreportLinks();
			return made.size() == 1 && "{ORDERS.CUSTOMER}".equals(made.get(0).getMainReportField().getFormulaForm()) //$NON-NLS-1$
					&& "{ORDERS.CUSTOMER}".equals(made.get(0).getSubreportField().getFormulaForm()) // the subreport's own field //$NON-NLS-1$
					&& made.get(0).getSubreportField().getDocument() != jobs.editor.getMainDocument();
		}) ? null : "the subreport's links are " + jobs.ui(() -> { //$NON-NLS-1$
			List<String> made = new ArrayList<String>();
			for (SubreportLink link : subreport().getSubreportLinks())
				made.add(link.getMainReportField().getFormulaForm() + " to " + link.getSubreportField().getFormulaForm()); //$NON-NLS-1$
			return made;
		});
	}

	/** Shells shown while the call runs, by their titles. */
	private List<String> shown(EditorJobs.Job call) throws Exception
	{
		// Copy-on-write because the Show filter adds on the UI thread while the caller reads the
		// list on its own thread.
		List<String> titles = new CopyOnWriteArrayList<String>();
		Listener show = e -> {
			if (e.widget instanceof Shell)
				titles.add(((Shell) e.widget).getText());
		};
		jobs.ui(() -> {
			// A display filter catches every shell shown, even one that closes before any poll
			// could see it.
			jobs.display.addFilter(SWT.Show, show);
			return null;
		});
		try
		{
			call.run();
		}
		finally
		{
			// Removed in finally so the filter does not outlive the call, even when the call
			// throws.
			jobs.ui(() -> {
				jobs.display.removeFilter(SWT.Show, show);
				return null;
			});
		}
		return titles;
	}

	private boolean showing(String title)
	{
		// Must run on the UI thread.
		for (Shell shell : jobs.display.getShells())
			if (shell.isVisible() && title.equals(shell.getText()))
				return true;
		return false;
	}

	/** Opening a report shows the loading progress dialog until the report is in the editor. */
	String loadingProgress() throws Exception
	{
		File rpt = new File(System.getProperty("editorjobs.rpt")); //$NON-NLS-1$
		CrystalReportsEditor[] opened = new CrystalReportsEditor[1];
		// The cast fails unless the file opens in a report editor. job() then records the
		// ClassCastException.
		List<String> titles = shown(() -> {
			opened[0] = (CrystalReportsEditor) jobs.ui(() -> IDE.openEditorOnFileStore(jobs.page(), EFS.getLocalFileSystem().getStore(new Path(rpt.getPath()))));
			// loaded when its pages are in and the progress dialog is gone
			return jobs.waitFor(() -> opened[0].getActiveEditorPage() != null && !showing(UIBaseResources.ProgressMonitorDialog_Loading_Progress)) ? null
					: "not loaded"; //$NON-NLS-1$
		});
		// Closed without saving, so no prompt comes up. Jobs that run after this one are not left
		// with a second editor on the same file.
		jobs.ui(() -> jobs.page().closeEditor(opened[0], false));
		// The progress dialog only has to have shown at some point during the load. It need not be
		// open now.
		return titles.contains(UIBaseResources.ProgressMonitorDialog_Loading_Progress) ? null : "no loading progress dialog, but " + titles; //$NON-NLS-1$
	}

	/** A .rpt file that is no report: the editor reports it in the error-reporting dialog (not a report) and does not open. */
	String notAReport() throws Exception
	{
		File bad = new File(new File(System.getProperty("editorjobs.rpt")).getParentFile(), "Broken.rpt"); //$NON-NLS-1$ //$NON-NLS-2$
		// Overwrites any Broken.rpt already beside the report. The content is plain text, not a
		// report.
		Files.write(bad.toPath(), "no report in here".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		// Posted asynchronously because the error dialog is modal. An exception from opening is
		// dropped, since the dialog is what the job checks.
		jobs.display.asyncExec(() -> {
			try
			{
				IDE.openEditorOnFileStore(jobs.page(), EFS.getLocalFileSystem().getStore(new Path(bad.getPath())));
			}
			catch (Exception e)
			{
				// the editor reports it
			}
		});
		String title = UIBaseResources.editor_error_reporting_not_a_report_title;
		// The error-reporting shell must show the not-a-report title as a label. Its OK is
		// pressed, so the shell does not stay and fail later jobs.
		if (!jobs.waitFor(() -> {
			for (Shell shell : jobs.display.getShells())
				if (shell.isVisible() && UIBaseResources.editor_error_reporting_shell_title.equals(shell.getText()) && shows(shell, title))
					return jobs.press(shell, UIBaseResources.editor_button_ok);
			return false;
		}))
			return "no error dialog titled " + title; //$NON-NLS-1$
		// No editor reference may keep the broken file's name once the dialog is answered.
		return jobs.waitFor(() -> {
			for (org.eclipse.ui.IEditorReference ref : jobs.page().getEditorReferences())
				if (ref.getName().equals(bad.getName()))
					return false;
			return true;
		}) ? null : "an editor stays open on " + bad; //$NON-NLS-1$
	}

	/** Whether a field of the window's status line shows the text. */
	private boolean statusShows(String text)
	{
		// Searches every CLabel in the editor's window. The text must match exactly.
		List<Control> controls = new ArrayList<Control>();
		jobs.controls(jobs.editor.getSite().getShell(), controls);
		for (Control c : controls)
			if (c instanceof CLabel && text.equals(((CLabel) c).getText()))
				return true;
		return false;
	}

	private boolean shows(Composite parent, String text)
	{
		List<Control> controls = new ArrayList<Control>();
		jobs.controls(parent, controls);
		// Matches a Label's text exactly. Wrapped or decorated text would not match.
		for (Control c : controls)
			if (c instanceof Label && text.equals(((Label) c).getText()))
				return true;
		return false;
	}

	/** A field of the report's ORDERS table selected in the Field Explorer, and the command then enabled for it. */
	private Command onCustomer(String commandId) throws Exception
	{
		// The lookup is by formula form. It yields null when the editor's report has no ORDERS
		// table.
		Object customer = jobs.ui(() -> jobs.editor.getMainDocument().lookup("{ORDERS.CUSTOMER}", ElementLookups.fieldByFormulaForm)); //$NON-NLS-1$
		jobs.ui(() -> {
			IViewPart view = jobs.page().showView("com.torvevia.crystalreports.designer.fieldexplorer"); //$NON-NLS-1$
			view.getSite().getSelectionProvider().setSelection(new StructuredSelection(customer));
			return null;
		});
		Command command = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(commandId);
		// Null when the field is missing or the command is not enabled within the wait.
		return customer != null && jobs.waitFor(() -> command.isEnabled()) ? command : null;
	}

	/** Browse Data on ORDERS.CUSTOMER in the Field Explorer: its dialog lists the column's values read from the database. */
	String browseData() throws Exception
	{
		Command browse = onCustomer("com.torvevia.crystalreports.designer.actions.BrowseHandler"); //$NON-NLS-1$
		if (browse == null)
			return "Browse Data is not enabled for ORDERS.CUSTOMER"; //$NON-NLS-1$
		// Run asynchronously because the Browse Data dialog is modal.
		jobs.runLater(browse.getId());
		return jobs.waitFor(() -> {
			for (Shell shell : jobs.display.getShells())
				if (shell.isVisible() && shell.getData() != null && shell.getData().getClass().getName().endsWith(".BrowseDataDialog")) //$NON-NLS-1$
				{
					List<Control> controls = new ArrayList<Control>();
					jobs.controls(shell, controls);
					for (Control c : controls)
						if (c instanceof org.eclipse.swt.widgets.List && java.util.Arrays.asList(((org.eclipse.swt.widgets.List) c).getItems()).contains("Ann")) //$NON-NLS-1$
						{
							// The dialog is closed once it lists the value, so it does not stay
							// open into the next job. Ann is the single row the ORDERS table is
							// created with.
							shell.close();
							return true;
						}
				}
			return false;
		}) ? null : "no Browse Data dialog listing Ann"; //$NON-NLS-1$
	}

	/** Group on Field on ORDERS.CUSTOMER in the Field Explorer: the report gets a group on that field. */
	String groupOnField() throws Exception
	{
		// The count from before the command. Exactly one more group must appear.
		int groups = jobs.ui(() -> jobs.editor.getMainDocument().getAreaGroupContainer().getChildren().size());
		Command group = onCustomer("com.torvevia.crystalreports.designer.actions.GroupOnFieldHandler"); //$NON-NLS-1$
		if (group == null)
			return "Group on Field is not enabled for ORDERS.CUSTOMER"; //$NON-NLS-1$
		jobs.runLater(group.getId());
		if (!jobs.waitFor(() -> jobs.editor.getMainDocument().getAreaGroupContainer().getChildren().size() == groups + 1))
			return groups + " groups became " + jobs.ui(() -> jobs.editor.getMainDocument().getAreaGroupContainer().getChildren().size()); //$NON-NLS-1$
		// The group must be on CUSTOMER in the data definition as well, not just in the layout's
		// group areas.
		return jobs.ui(() -> {
			for (Object g : jobs.editor.getMainDocument().getDataDefController().getDataDefinition().getGroups())
				if ("{ORDERS.CUSTOMER}".equals(((IGroup) g).getConditionField().getFormulaForm())) //$NON-NLS-1$
					return null;
			return "no group on {ORDERS.CUSTOMER}"; //$NON-NLS-1$
		});
	}

	/** Verify Database on the report with the ORDERS table: confirmed with Yes, it checks the tables and says the database is up to date. */
	String verifyDatabase() throws Exception
	{
		jobs.ui(() -> {
			jobs.page().activate(jobs.editor);
			return null;
		});
		Command verify = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("com.crystalreports.commands.verifydatabase"); //$NON-NLS-1$
		if (!jobs.waitFor(() -> verify.isEnabled()))
			return "Verify Database is not enabled"; //$NON-NLS-1$
		// Run asynchronously because a modal confirmation comes first.
		jobs.runLater(verify.getId());
		String title = EditorResources.editor_data_verify_title;
		// The confirmation and the up-to-date message share the title. They are told apart by the
		// message label, and the first is answered with Yes.
		if (!jobs.waitFor(() -> dialog(title, EditorResources.editor_undo_warning, UIBaseResources.Yes)))
			return "no confirmation before the verify"; //$NON-NLS-1$
		return jobs.waitFor(() -> dialog(title, EditorResources.editor_data_verify_msg1, org.eclipse.jface.dialogs.IDialogConstants.OK_LABEL)) ? null
				: "no message that the database is up to date"; //$NON-NLS-1$
	}

	/** Presses the button of the open dialog with the title that shows the message. */
	private boolean dialog(String title, String message, String button)
	{
		// Must run on the UI thread. Only the first visible shell with the title that shows the
		// message is pressed.
		for (Shell shell : jobs.display.getShells())
			if (shell.isVisible() && title.equals(shell.getText()) && shows(shell, message))
				return jobs.press(shell, button);
		return false;
	}

	/** Cut as the Edit menu runs it on a text object selected on the layout page: the object goes, and Paste is enabled with another object selected. */
	String cut() throws Exception
	{
		Object text = jobs.ui(() -> {
			EditorCommandFactory.createAddCommand(DefaultElementSettings.createSafeDefaults(jobs.editor.getMainDocument()).getDefaultTextElement("Cut me"), //$NON-NLS-1$
					new org.eclipse.draw2d.geometry.Rectangle(3000, 2000, 1500, 200), jobs.details()).execute();
			// The text just added is taken to be the section's last object.
			return jobs.details().getChildren().get(jobs.details().getChildren().size() - 1);
		});
		if (!jobs.selectOnLayout(text))
			return "no layout page"; //$NON-NLS-1$
		Command cut = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("org.eclipse.ui.edit.cut"); //$NON-NLS-1$
		if (!jobs.waitFor(() -> cut.isEnabled()))
			return "Cut is not enabled for " + text; //$NON-NLS-1$
		jobs.ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand(cut.getId(), null));
		if (jobs.ui(() -> jobs.details().getChildren().contains(text)))
			return "the text is still there"; //$NON-NLS-1$
		// the clipboard holds the cut object: Paste is enabled where it can go (beside another selected object)
		jobs.selectOnLayout(jobs.ui(() -> jobs.details().getChildren().get(0)));
		// Paste's enabled state shows that the clipboard holds the cut object.
		Command paste = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("org.eclipse.ui.edit.paste"); //$NON-NLS-1$
		return jobs.waitFor(() -> paste.isEnabled()) ? null : "Paste is not enabled after Cut"; //$NON-NLS-1$
	}

	/** The status line of the report editor names the object selected on the layout page. */
	String statusLine() throws Exception
	{
		jobs.ui(() -> {
			jobs.page().activate(jobs.editor);
			return null;
		});
		Object text = jobs.ui(() -> jobs.details().getChildren().get(0));
		if (!jobs.selectOnLayout(text))
			return "no layout page"; //$NON-NLS-1$
		String name = jobs.ui(() -> ElementLabelProvider.getInstance(true).getText(text));
		// The status line's selection field must exist and show the label the label provider gives
		// the selected object.
		return jobs.waitFor(() -> jobs.editor.getEditorSite().getActionBars().getStatusLineManager().find("SelectionFeedbackID") != null //$NON-NLS-1$
				&& statusShows(name)) ? null : "the status line does not show " + name; //$NON-NLS-1$
	}

	/** The ORDERS.ID field object the format dialog job placed, selected on the layout page; the command then enabled for it. */
	private Command onIdField(String commandId) throws Exception
	{
		Object field = jobs.ui(() -> {
			for (Object o : jobs.details().getChildren())
				if (o instanceof IFieldObjectElement && "{ORDERS.ID}".equals(((IFieldObjectElement) o).getFieldElement().getFormulaForm())) //$NON-NLS-1$
					return o;
			return null;
		});
		Command command = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(commandId);
		// Null when the ORDERS.ID field object is missing, the layout page cannot select it, or
		// the command stays disabled.
		return field != null && jobs.selectOnLayout(field) && jobs.waitFor(() -> command.isEnabled()) ? command : null;
	}

	/** The objects of the first group footer's section (where Insert Summary puts a summary). */
	private List<?> groupFooter()
	{
		// Takes the first group and the first section of its footer. It throws when the report has
		// no group.
		AreaGroupElement group = (AreaGroupElement) jobs.editor.getMainDocument().getAreaGroupContainer().getChildren().get(0);
		// Copied, so a later read can be compared against this one without seeing later changes.
		return new ArrayList<Object>(group.getFooter().getChildren().get(0).getChildren());
	}

	/** Insert Summary on the selected ORDERS.ID field object: a summary of ORDERS.ID goes into the group footer. */
	String insertSummary() throws Exception
	{
		List<?> before = jobs.ui(this::groupFooter);
		Command summary = onIdField("com.torvevia.crystalreports.designer.actions.InsertSummaryHandler"); //$NON-NLS-1$
		if (summary == null)
			return "Insert Summary is not enabled for the ORDERS.ID field"; //$NON-NLS-1$
		jobs.ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand(summary.getId(), null));
		// Only a new object counts. Any field whose formula form mentions {ORDERS.ID} is accepted,
		// not only an exact match.
		return jobs.waitFor(() -> {
			for (Object o : groupFooter())
				if (!before.contains(o) && o instanceof IFieldObjectElement && ((IFieldObjectElement) o).getFieldElement() != null
						&& ((IFieldObjectElement) o).getFieldElement().getFormulaForm().contains("{ORDERS.ID}")) //$NON-NLS-1$
					return true;
			return false;
		}) ? null : "no summary of ORDERS.ID in the group footer: " + jobs.ui(() -> { //$NON-NLS-1$
			List<Object> fields = new ArrayList<Object>();
			for (Object o : groupFooter())
				fields.add(o instanceof IFieldObjectElement ? ((IFieldObjectElement) o).getFieldElement() : o);
			return fields;
		});
	}

	/** Insert Running Total on the selected ORDERS.ID field object: the report gets a running total. */
	String insertRunningTotal() throws Exception
	{
		int totals = jobs.ui(() -> jobs.editor.getMainDocument().getRunningTotalContainer().getChildren().size());
		Command total = onIdField("com.torvevia.crystalreports.designer.actions.InsertRunningTotalHandler"); //$NON-NLS-1$
		if (total == null)
			return "Insert Running Total is not enabled for the ORDERS.ID field"; //$NON-NLS-1$
		jobs.ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand(total.getId(), null));
		// Exactly one more running total must appear.
		return jobs.waitFor(() -> jobs.editor.getMainDocument().getRunningTotalContainer().getChildren().size() == totals + 1) ? null
				: totals + " running totals became " + jobs.ui(() -> jobs.editor.getMainDocument().getRunningTotalContainer().getChildren().size()); //$NON-NLS-1$
	}

	/** Show SQL Query on the report with the ORDERS table: its dialog shows the query that reads ORDERS. */
	String showSql() throws Exception
	{
		jobs.ui(() -> {
			jobs.page().activate(jobs.editor);
			return null;
		});
		Command sql = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("com.crystalreports.commands.showsql"); //$NON-NLS-1$
		if (!jobs.waitFor(() -> sql.isEnabled()))
			return "Show SQL Query is not enabled"; //$NON-NLS-1$
		jobs.runLater(sql.getId());
		return jobs.waitFor(() -> {
			for (Shell shell : jobs.display.getShells())
				if (shell.isVisible() && UIBaseResources.editor_show_sql_query_title.equals(shell.getText()))
				{
					List<Control> controls = new ArrayList<Control>();
					jobs.controls(shell, controls);
					// FROM is matched case-insensitively, ORDERS with its case as given.
					for (Control c : controls)
						if (c instanceof org.eclipse.swt.widgets.Text && ((org.eclipse.swt.widgets.Text) c).getText().toUpperCase().contains("FROM") //$NON-NLS-1$
								&& ((org.eclipse.swt.widgets.Text) c).getText().contains("ORDERS")) //$NON-NLS-1$
							return jobs.press(shell, org.eclipse.jface.dialogs.IDialogConstants.OK_LABEL);
				}
			return false;
		}) ? null : "no Show SQL Query dialog with the query on ORDERS"; //$NON-NLS-1$
	}

	/**
	 * Filter on Field on ORDERS.CUSTOMER: the record selection filter dialog comes with a condition on it; its value
	 * clicked (in-place editor), Ann picked from the column's values and OK make the report's record selection.
	 */
	String filterOnField() throws Exception
	{
		Command filter = onCustomer("com.torvevia.crystalreports.designer.actions.FilterOnFieldHandler"); //$NON-NLS-1$
		if (filter == null)
			return "Filter on Field is not enabled for ORDERS.CUSTOMER"; //$NON-NLS-1$
		// Posted asynchronously because the filter dialog is modal.
		jobs.runLater(filter.getId());
		Shell[] dialog = new Shell[1];
		FigureCanvas[] canvas = new FigureCanvas[1];
		// The dialog must already show a condition, that is, a ValueFigure inside one of its
		// figure canvases.
		if (!jobs.waitFor(() -> {
			for (Shell shell : jobs.display.getShells())
				if (shell.isVisible() && shell.getData() != null && shell.getData().getClass().getName().endsWith(".DataFilterDialog")) //$NON-NLS-1$
				{
					List<Control> controls = new ArrayList<Control>();
					jobs.controls(shell, controls);
					for (Control c : controls)
						if (c instanceof FigureCanvas && figure(((FigureCanvas) c).getContents(), "ValueFigure") != null) //$NON-NLS-1$
						{
							dialog[0] = shell;
							canvas[0] = (FigureCanvas) c;
							return true;
						}
				}
			return false;
		}))
			return "no record selection filter dialog with a condition"; //$NON-NLS-1$
		jobs.ui(() -> { // a click selects the value, a second one edits it in place
			IFigure value = figure(canvas[0].getContents(), "ValueFigure"); //$NON-NLS-1$
			org.eclipse.draw2d.geometry.Rectangle r = value.getBounds().getCopy();
			// The bounds are made absolute so the mouse events land on the value's centre in the
			// canvas's coordinates.
			value.translateToAbsolute(r);
			// Two full move, down and up sequences: the first selects the value, the second starts
			// its in-place editor.
			for (int click = 0; click < 2; click++)
				for (int type : new int[] { SWT.MouseMove, SWT.MouseDown, SWT.MouseUp })
				{
					Event e = new Event();
					e.x = r.x + r.width / 2;
					e.y = r.y + r.height / 2;
					// A move carries no button. Down and up are left-button single clicks.
					e.button = type == SWT.MouseMove ? 0 : 1;
					e.count = type == SWT.MouseMove ? 0 : 1;
					// An up event carries the left button in its state mask because the button was
					// down until this event.
					e.stateMask = type == SWT.MouseUp ? SWT.BUTTON1 : 0;
					canvas[0].notifyListeners(type, e);
				}
			return null;
		});
		// The in-place editor drops down a child shell of the dialog with a single Table. The
		// first item containing Ann is chosen and committed.
		if (!jobs.waitFor(() -> {
			for (Shell popup : dialog[0].getShells())
				if (popup.isVisible() && popup.getChildren().length == 1 && popup.getChildren()[0] instanceof Table)
					for (TableItem item : ((Table) popup.getChildren()[0]).getItems())
						if (item.getText().contains("Ann")) //$NON-NLS-1$
						{
							((Table) popup.getChildren()[0]).setSelection(item);
							popup.getChildren()[0].notifyListeners(SWT.DefaultSelection, new Event());
							return true;
						}
			return false;
		}))
			return "no list of CUSTOMER's values to pick Ann from"; //$NON-NLS-1$
		if (!jobs.ui(() -> jobs.press(dialog[0], org.eclipse.jface.dialogs.IDialogConstants.OK_LABEL)))
			return "no OK in the dialog"; //$NON-NLS-1$
		// The record selection formula must name CUSTOMER and hold the value Ann.
		return jobs.waitFor(() -> {
			String text = jobs.editor.getMainDocument().getFilterElement().getFilter().getText();
			return text != null && text.contains("{ORDERS.CUSTOMER}") && text.contains("Ann"); //$NON-NLS-1$ //$NON-NLS-2$
		}) ? null : "the record selection is " + jobs.ui(() -> jobs.editor.getMainDocument().getFilterElement().getFilter().getText()); //$NON-NLS-1$
	}

	/** The figure (or one inside it) of the class with the simple name. */
	private static IFigure figure(IFigure parent, String simpleName)
	{
		// Searches depth-first and returns the first figure, the parent included, whose simple
		// class name matches. A null parent gives null.
		if (parent == null)
			return null;
		if (parent.getClass().getSimpleName().equals(simpleName))
			return parent;
		for (Object child : parent.getChildren())
		{
			IFigure found = figure((IFigure) child, simpleName);
			if (found != null)
				return found;
		}
		return null;
	}
}
