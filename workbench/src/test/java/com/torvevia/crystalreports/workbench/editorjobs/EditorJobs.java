package com.torvevia.crystalreports.workbench.editorjobs;

import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.FormulaField;
import com.dranetor.sdk.occa.report.data.FormulaSyntax;
import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.formatted.SearchResultProvider;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogItem;
import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogTable;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnectionExplorer;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionFactory;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.dialog.RecordSortingDialog;
import com.torvevia.crystalreports.designer.formatting.FormattingExpertDialog;
import com.torvevia.crystalreports.designer.core.SubreportDocument;
import com.torvevia.crystalreports.designer.core.elements.ISubreportElement;
import com.torvevia.crystalreports.designer.uibase.ReportSelectionService;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ITextBasedElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaElement;
import com.torvevia.crystalreports.designer.core.elements.design.DefaultElementSettings;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement;
import com.torvevia.crystalreports.designer.core.ExportFormat;
import com.torvevia.crystalreports.designer.uibase.actions.AbstractExportHandler;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.designer.uibase.workbench.MRUList;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.torvevia.crystalreports.rcputilities.directory.SystemDirectoryHelper;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.PageBookView;

/**
 * Runs the report editor's jobs in the workbench that EditorJobsTest starts (system property editorjobs.report):
 * open a report, switch its pages, insert through the editor's commands, undo and redo through the workbench
 * commands and the Edit menu, bold and font size, copy and paste, align, zoom, the recent-files list, export, the
 * dirty prompt on close, save, save as, the blank report wizard, the preference pages, the perspective, duplicate,
 * record sorting on a database table, the formatting expert and entering a subreport (the other jobs in FormatJobs,
 * PagesJobs, DataJobs, ExplorerJobs, DialogJobs and StyleJobs). Writes "OK job" or
 * "FAIL job: why" per job, then "DONE", and closes the workbench.
 */
public class EditorJobs implements IStartup
{
	/**
	 * Only the startup thread touches this list, so a plain ArrayList is enough.
	 */
	private final List<String> lines = new ArrayList<String>();
	/**
	 * Copy-on-write because the UI thread adds to it (closing blocked dialogs, failed commands)
	 * while the startup thread clears and reads it.
	 */
	private final List<String> dialogs = new CopyOnWriteArrayList<String>();
	Display display;
	CrystalReportsEditor editor;

	interface Job
	{
		String run() throws Exception;
	}

	public void earlyStartup()
	{
		String report = System.getProperty("editorjobs.report"); //$NON-NLS-1$
		// Without the property the startup hook does nothing, so a normal workbench start is
		// untouched.
		if (report == null)
			return;
		display = PlatformUI.getWorkbench().getDisplay();
		job("open", () -> open(new File(System.getProperty("editorjobs.rpt")))); //$NON-NLS-1$ //$NON-NLS-2$
		// These jobs use the opened report and depend on each other's state in this order. Align
		// needs the two texts left by copypaste. Closeprompt reads the Copy.rpt that saveas wrote.
		// Reorder needs the two to have different tops.
		if (editor != null)
		{
			job("pages", this::pages); //$NON-NLS-1$
			job("insert", this::insert); //$NON-NLS-1$
			job("undoredo", this::undoRedo); //$NON-NLS-1$
			job("editmenuundo", this::editMenuUndo); //$NON-NLS-1$
			job("bold", this::bold); //$NON-NLS-1$
			job("fontsize", this::fontSize); //$NON-NLS-1$
			job("copypaste", this::copyPaste); //$NON-NLS-1$
			job("align", this::align); //$NON-NLS-1$
			job("reorder", this::reorder); //$NON-NLS-1$
			job("zoom", this::zoom); //$NON-NLS-1$
			job("mru", this::mru); //$NON-NLS-1$
			job("export", () -> export(ExportFormat.CSV)); //$NON-NLS-1$
			job("exportpdf", () -> export(ExportFormat.PDF)); //$NON-NLS-1$
			job("outline", this::outline); //$NON-NLS-1$
			job("save", this::save); //$NON-NLS-1$
			job("delete", this::delete); //$NON-NLS-1$
			job("saveas", this::saveAs); //$NON-NLS-1$
			job("closeprompt", this::closePrompt); //$NON-NLS-1$
		}
		// From here on the jobs work on the report the wizard makes. Formattingexpert switches the
		// editor field to it. The later jobs rely on ORDERS having been added by sort and on the
		// subreport inserted by the subreport job.
		job("wizard", this::wizard); //$NON-NLS-1$
		job("formulaproblem", this::formulaProblem); //$NON-NLS-1$
		job("search", this::search); //$NON-NLS-1$
		job("preferencepages", this::preferencePages); //$NON-NLS-1$
		job("perspective", this::perspective); //$NON-NLS-1$
		job("duplicate", this::duplicate); //$NON-NLS-1$
		job("sort", this::sort); //$NON-NLS-1$
		job("formattingexpert", this::formattingExpert); //$NON-NLS-1$
		job("subreport", this::subreport); //$NON-NLS-1$
		job("formatpainter", new FormatJobs(this)::formatPainter); //$NON-NLS-1$
		job("colours", new FormatJobs(this)::colours); //$NON-NLS-1$
		job("borders", new FormatJobs(this)::borders); //$NON-NLS-1$
		job("styles", new StyleJobs(this)::styles); //$NON-NLS-1$
		job("fontname", new StyleJobs(this)::fontName); //$NON-NLS-1$
		job("formatundo", new StyleJobs(this)::formatUndo); //$NON-NLS-1$
		job("pivot", new StyleJobs(this)::pivot); //$NON-NLS-1$
		job("crosstabselect", new StyleJobs(this)::selectLabelsAndCells); //$NON-NLS-1$
		job("changesource", new FormatJobs(this)::changeSource); //$NON-NLS-1$
		job("formatdialog", new FormatJobs(this)::formatDialog); //$NON-NLS-1$
		job("refresh", new FormatJobs(this)::refresh); //$NON-NLS-1$
		job("discarddata", new DialogJobs(this)::discardSavedData); //$NON-NLS-1$
		job("textedit", new PagesJobs(this)::textEdit); //$NON-NLS-1$
		job("menuonce", new PagesJobs(this)::contextMenuOnce); //$NON-NLS-1$
		job("contextmenu", new PagesJobs(this)::contextMenu); //$NON-NLS-1$
		job("readingzoom", new PagesJobs(this)::readingZoom); //$NON-NLS-1$
		job("palettechart", new PagesJobs(this)::paletteChart); //$NON-NLS-1$
		job("pagecommands", new ViewerCommandJobs(this)::pageCommands); //$NON-NLS-1$
		job("zoomfit", new ViewerCommandJobs(this)::zoomAndContinuous); //$NON-NLS-1$
		job("readingscroll", new ViewerCommandJobs(this)::readingScroll); //$NON-NLS-1$
		job("dseprofile", new ExplorerJobs(this)::newProfile); //$NON-NLS-1$
		job("dseaddtable", new DataJobs(this)::addTableFromProfile); //$NON-NLS-1$
		job("fielddrop", new DataJobs(this)::dragFieldToLayout); //$NON-NLS-1$
		job("parameterdrop", new DataJobs(this)::dropParameter); //$NON-NLS-1$
		job("opendefinition", new DataJobs(this)::openFormulaFromFieldExplorer); //$NON-NLS-1$
		job("propertysizes", new DataJobs(this)::propertySizes); //$NON-NLS-1$
		job("propertyedit", new DataJobs(this)::editPropertyInPropertiesView); //$NON-NLS-1$
		job("subreportlinks", new DialogJobs(this)::subreportLinks); //$NON-NLS-1$
		job("browsedata", new DialogJobs(this)::browseData); //$NON-NLS-1$
		job("groupon", new DialogJobs(this)::groupOnField); //$NON-NLS-1$
		job("verifydatabase", new DialogJobs(this)::verifyDatabase); //$NON-NLS-1$
		job("cut", new DialogJobs(this)::cut); //$NON-NLS-1$
		job("statusline", new DialogJobs(this)::statusLine); //$NON-NLS-1$
		job("summary", new DialogJobs(this)::insertSummary); //$NON-NLS-1$
		job("palettesummary", new PagesJobs(this)::paletteSummary); //$NON-NLS-1$
		job("runningtotal", new DialogJobs(this)::insertRunningTotal); //$NON-NLS-1$
		job("showsql", new DialogJobs(this)::showSql); //$NON-NLS-1$
		job("recordfilter", new DialogJobs(this)::filterOnField); //$NON-NLS-1$
		job("drilldown", new FormatJobs(this)::drillDown); //$NON-NLS-1$
		job("dsequeryreport", new DataJobs(this)::newReportFromQuery); //$NON-NLS-1$
		job("dsedrop", new DataJobs(this)::dropTableFromProfile); //$NON-NLS-1$
		job("newformula", new DataJobs(this)::newFormulaAndFunction); //$NON-NLS-1$
		job("formulaedit", new DataJobs(this)::editAndFoldFormula); //$NON-NLS-1$
		job("showfieldtypes", new DataJobs(this)::showFieldTypes); //$NON-NLS-1$
		job("grouptreedrill", new DataJobs(this)::groupTreeDrillDown); //$NON-NLS-1$
		job("loadprogress", new DialogJobs(this)::loadingProgress); //$NON-NLS-1$
		job("notareport", new DialogJobs(this)::notAReport); //$NON-NLS-1$
		job("closeloading", new LoadCloseJobs(this)::closeWhileLoading); //$NON-NLS-1$
		job("samesize", new ArrangeJobs(this)::sameSize); //$NON-NLS-1$
		job("dblogon", new LogonJobs(this)::logon); //$NON-NLS-1$
		job("newsection", new LayoutJobs(this)::newSection); //$NON-NLS-1$
		job("newtextfont", new LayoutJobs(this)::newText); //$NON-NLS-1$
		job("zoombox", new LayoutJobs(this)::zoomBox); //$NON-NLS-1$
		job("mousedrags", new LayoutJobs(this)::mouseDrags); //$NON-NLS-1$
		job("boxdrag", new LayoutJobs(this)::boxDrag); //$NON-NLS-1$
		job("arealabels", new LayoutJobs(this)::areaLabels); //$NON-NLS-1$
		job("fieldalign", new LayoutJobs(this)::fieldAlign); //$NON-NLS-1$
		job("dsetablereport", new ExplorerJobs(this)::newReportFromTable); //$NON-NLS-1$
		job("dsetablelocation", new ExplorerJobs(this)::setTableLocation); //$NON-NLS-1$
		job("areanewpage", new ViewerCommandJobs(this)::areaNewPageAfter); //$NON-NLS-1$
		// The report file is written only after all jobs, so a run that never gets here leaves no
		// DONE line.
		lines.add("DONE"); //$NON-NLS-1$
		try
		{
			Files.write(Paths.get(report), lines);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Editors are closed without saving, so no save prompt can hold up the workbench's close.
		display.asyncExec(() -> {
			for (IWorkbenchPage p : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPages())
				p.closeAllEditors(false);
			PlatformUI.getWorkbench().close();
		});
	}

	private void job(String name, Job job)
	{
		// The dialog list is cleared before each job, so a job is only blamed for shells closed or
		// command errors noted while it ran.
		dialogs.clear();
		try
		{
			String fault = job.run();
			if (!dialogs.isEmpty())
				fault = (fault == null ? "" : fault + "; ") + "unexpected dialogs " + dialogs; //$NON-NLS-1$ //$NON-NLS-2$
			lines.add(fault == null ? "OK " + name : "FAIL " + name + ": " + fault); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (Throwable t)
		{
			// Throwable is caught so that one failing job, even an Error, still gets a FAIL line
			// and the jobs after it still run.
			lines.add("FAIL " + name + ": " + t); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Runs the call in the UI thread; a dialog that blocks it for 20 s is noted and closed, but for the editor's own
	 * progress dialog of a formatting, which closes when the formatting ends.
	 */
	<T> T ui(Callable<T> call) throws Exception
	{
		return ui(call, false);
	}

	/** As ui(), the call made in a UI turn in which no modal operation runs (see later). */
	<T> T uiIdle(Callable<T> call) throws Exception
	{
		return ui(call, true);
	}

	private <T> T ui(Callable<T> call, boolean idle) throws Exception
	{
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> fault = new AtomicReference<Exception>();
		CountDownLatch done = new CountDownLatch(1);
		Runnable run = () -> {
			try
			{
				result.set(call.call());
			}
			catch (Exception e)
			{
				fault.set(e);
			}
			finally
			{
				done.countDown();
			}
		};
		if (idle)
			later(run);
		else
			display.asyncExec(run);
		// The caller waits in 20 s slices. Each slice that passes without a result closes every
		// visible child shell, so a modal dialog the call opened cannot hang the run. This must
		// never be called from the UI thread: the posted call could not run there, and the loop
		// would spin forever.
		while (!done.await(20, TimeUnit.SECONDS))
			display.asyncExec(() -> {
				// Only shells with a parent are closed, so the workbench window itself stays. The
				// formatting progress dialog is spared because it closes when the formatting ends.
				// Every closed title goes into dialogs, which makes job() fail the job with
				// "unexpected dialogs".
				for (Shell shell : display.getShells())
					if (shell.getParent() != null && shell.isVisible() && !UIBaseResources.ProgressMonitorDialog_Formatting_Progress.equals(shell.getText()))
					{
						dialogs.add(shell.getText());
						shell.close();
					}
			});
		// An exception thrown by the call on the UI thread is rethrown here, on the caller's
		// thread. That way job() records it as the job's failure.
		if (fault.get() != null)
			throw fault.get();
		return result.get();
	}

	/**
	 * Posts the call to the UI thread, where it runs in a turn in which no modal operation runs, else it is posted
	 * again: a validation of a report's page formats in a nested event loop with the workbench window disabled, and
	 * its end sets the page's selection into the active part.
	 */
	void later(Runnable call)
	{
		display.asyncExec(new Runnable() {
			public void run()
			{
				// While a modal operation runs its nested event loop, the call is deferred and
				// retried every 50 ms. It runs only once the modal level is back to 0.
				if (ModalContext.getModalLevel() > 0)
					display.timerExec(50, this);
				else
					call.run();
			}
		});
	}

	/** Waits (up to 60 s) until the condition holds in the UI thread. */
	boolean waitFor(Callable<Boolean> condition) throws Exception
	{
		return waitFor(condition, false);
	}

	/** As waitFor(), the condition asked in UI turns in which no modal operation runs. */
	boolean waitForIdle(Callable<Boolean> condition) throws Exception
	{
		return waitFor(condition, true);
	}

	private boolean waitFor(Callable<Boolean> condition, boolean idle) throws Exception
	{
		// Makes 600 tries with 100 ms sleeps, so at least 60 s. Each try is a ui() call that can
		// itself take longer, so the real bound is larger.
		for (int i = 0; i < 600; i++)
		{
			if (Boolean.TRUE.equals(ui(condition, idle)))
				return true;
			Thread.sleep(100);
		}
		return false;
	}

	IWorkbenchPage page()
	{
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	private String open(File rpt) throws Exception
	{
		IEditorPart part = ui(() -> IDE.openEditorOnFileStore(page(), EFS.getLocalFileSystem().getStore(new Path(rpt.getPath()))));
		// Anything but the report editor, including null, fails the job, and editor stays null.
		// Only the jobs that need no opened report run after that.
		if (!(part instanceof CrystalReportsEditor))
			return "opened " + part; //$NON-NLS-1$
		if (!waitFor(() -> ((CrystalReportsEditor) part).getActiveEditorPage() != null))
			return "no page became active"; //$NON-NLS-1$
		editor = (CrystalReportsEditor) part;
		ui(() -> {
			// Without an active shell the workbench has no active part, and the editor's commands
			// stay disabled.
			editor.getSite().getShell().forceActive(); // no window manager under Xvfb gives it the focus
			return null;
		});
		String title = ui(() -> editor.getPartName());
		if (!rpt.getName().equals(title))
			return "the editor's title is '" + title + "'"; //$NON-NLS-1$ //$NON-NLS-2$
		return waitFor(() -> tabShows(editor.getSite().getShell(), title)) ? null : "no tab shows " + title; //$NON-NLS-1$
	}

	private boolean tabShows(Composite parent, String text)
	{
		for (Control c : parent.getChildren())
		{
			if (c instanceof CTabFolder)
				for (CTabItem item : ((CTabFolder) c).getItems())
					if (text.equals(item.getText()))
						return true;
			if (c instanceof Composite && tabShows((Composite) c, text))
				return true;
		}
		return false;
	}

	private String pages() throws Exception
	{
		int switched = 0;
		List<String> missing = new ArrayList<String>();
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(
				"com.torvevia.crystalreports.designer.sdk.ReportEditorPage")) //$NON-NLS-1$
		{
			Class<?> pageClass = Platform.getBundle(e.getContributor().getName()).loadClass(e.getAttribute("class")); //$NON-NLS-1$
			if (ui(() -> editor.getAdapter(pageClass)) == null)
			{
				missing.add(e.getAttribute("id")); // the page did not come up (its own part's fault) //$NON-NLS-1$
				continue;
			}
			ui(() -> {
				editor.setActiveEditor(e.getAttribute("id")); //$NON-NLS-1$
				return null;
			});
			if (!waitFor(() -> pageClass.isInstance(editor.getActiveEditorPage())))
				return "not on " + e.getAttribute("id") + " but on " + ui(() -> editor.getActiveEditorPage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			switched++;
		}
		// At least two pages must have been switched. Pages whose part did not come up are skipped
		// and listed.
		return switched >= 2 ? null : "only " + switched + " pages, not " + missing; //$NON-NLS-1$ //$NON-NLS-2$
	}

	SectionElement details()
	{
		return editor.getMainDocument().lookup("detailSection1", ElementLookups.sectionByName); //$NON-NLS-1$
	}

	private AreaElement detailArea()
	{
		return editor.getMainDocument().lookup("detail", ElementLookups.areaByName); //$NON-NLS-1$
	}

	private String insert() throws Exception
	{
		return ui(() -> {
			MainReportDocument doc = editor.getMainDocument();
			DefaultElementSettings settings = DefaultElementSettings.createSafeDefaults(doc);
			EditorCommandFactory.createAddCommand(settings.getDefaultTextElement("Hello"), new Rectangle(0, 0, 2000, 200), details()).execute(); //$NON-NLS-1$
			EditorCommandFactory.createAddCommand(FormulaFieldElement.create(null, doc.getFormulaContainer())).execute();
			EditorCommandFactory.createAddCommand(settings.getDefaultGroupElement(), doc, 0).execute();
			EditorCommandFactory.createAddCommand(settings.getDefaultSectionElement(), detailArea(), 1, null).execute();
			// These counts assume the opened report starts with an empty detail section, no group
			// and one detail section.
			if (details().getChildren().size() != 1 || doc.getAreaGroupContainer().getChildren().size() != 1
					|| detailArea().getChildren().size() != 2)
				return "text, group and section are not all in the report"; //$NON-NLS-1$
			return editor.isDirty() ? null : "the editor is not dirty"; //$NON-NLS-1$
		});
	}

	private String undoRedo() throws Exception
	{
		IHandlerService handlers = ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class));
		// Undo and redo take back and restore the last command, which is the section insert of the
		// insert job.
		ui(() -> handlers.executeCommand("org.eclipse.ui.edit.undo", null)); //$NON-NLS-1$ 
		if (ui(() -> detailArea().getChildren().size()) != 1)
			return "undo left the section"; //$NON-NLS-1$
		ui(() -> handlers.executeCommand("org.eclipse.ui.edit.redo", null)); //$NON-NLS-1$
		return ui(() -> detailArea().getChildren().size()) == 2 ? null : "redo did not bring the section back"; //$NON-NLS-1$
	}

	/** Undo in the IDE's Edit menu: enabled by the editor's global undo action after a change, it takes the change back. */
	private String editMenuUndo() throws Exception
	{
		IAction undo = ui(() -> {
			page().activate(editor);
			IContributionItem item = ((WorkbenchWindow) page().getWorkbenchWindow()).getMenuBarManager()
					.findUsingPath(IWorkbenchActionConstants.M_EDIT + "/" + ActionFactory.UNDO.getId()); //$NON-NLS-1$
			return item instanceof ActionContributionItem ? ((ActionContributionItem) item).getAction() : null;
		});
		if (undo == null)
			return "no Undo in the Edit menu"; //$NON-NLS-1$
		int sections = ui(() -> detailArea().getChildren().size());
		ui(() -> {
			EditorCommandFactory.createAddCommand(DefaultElementSettings.createSafeDefaults(editor.getMainDocument()).getDefaultSectionElement(),
					detailArea(), 1, null).execute();
			return null;
		});
		if (!waitFor(() -> undo.isEnabled()))
			return "Undo in the Edit menu is not enabled"; //$NON-NLS-1$
		ui(() -> {
			undo.runWithEvent(new Event());
			return null;
		});
		return ui(() -> detailArea().getChildren().size()) == sections ? null : "Edit > Undo did not take the section back"; //$NON-NLS-1$
	}

	/** The Outline view shows the report's outline page (on the layout page), whose tree holds the inserted text. */
	private String outline() throws Exception
	{
		return ui(() -> {
			editor.setActiveEditor("com.torvevia.crystalreports.designer.layout.LayoutPage"); //$NON-NLS-1$
			PageBookView view = (PageBookView) page().showView(IPageLayout.ID_OUTLINE);
			// The editor is activated again after showView, so the Outline view shows the editor's
			// page rather than its own.
			page().activate(editor);
			IPage shown = view.getCurrentPage();
			if (shown == null || !shown.getClass().getName().endsWith(".outline.OutlinePage")) //$NON-NLS-1$
				return "the outline shows " + shown; //$NON-NLS-1$
			ISelectionProvider tree = ((org.eclipse.core.runtime.IAdaptable) shown).getAdapter(ISelectionProvider.class);
			Object text = details().getChildren().get(0);
			tree.setSelection(new StructuredSelection(text));
			return text.equals(((IStructuredSelection) tree.getSelection()).getFirstElement()) ? null : "no " + text + " in the outline"; //$NON-NLS-1$ //$NON-NLS-2$
		});
	}

	/** Bold as the layout toolbar runs it: the text object selected in the layout page, then the style command. */
	private String bold() throws Exception
	{
		ITextBasedElement text = (ITextBasedElement) details().getChildren().get(0);
		ui(() -> {
			editor.setActiveEditor("com.torvevia.crystalreports.designer.layout.LayoutPage"); //$NON-NLS-1$
			return null;
		});
		if (!waitFor(() -> editor.getActiveEditorPage().getAdapter(GraphicalViewer.class) != null))
			return "no layout page"; //$NON-NLS-1$
		return ui(() -> {
			GraphicalViewer viewer = editor.getActiveEditorPage().getAdapter(GraphicalViewer.class);
			viewer.select((EditPart) viewer.getEditPartRegistry().get(text));
			Command toggle = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("com.crystalreports.commands.toggle.style"); //$NON-NLS-1$
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand(ParameterizedCommand.generateCommand(toggle,
					Collections.singletonMap("com.crystalreports.commands.toggle.style.type", "bold")), null); //$NON-NLS-1$ //$NON-NLS-2$
			// the command replaces the element with its new state
			return ((ITextBasedElement) details().getChildren().get(0)).getTextPropertyManager().getBold() ? null : "the text is not bold"; //$NON-NLS-1$
		});
	}

	/** Font size as the layout toolbar's size box sets it: the size command with a value, on the selected text object. */
	private String fontSize() throws Exception
	{
		if (!selectOnLayout(details().getChildren().get(0)))
			return "no layout page"; //$NON-NLS-1$
		return ui(() -> {
			Command size = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("com.crystalreports.commands.changefontsize"); //$NON-NLS-1$
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand(ParameterizedCommand.generateCommand(size,
					Collections.singletonMap("com.crystalreports.commands.style.value", "14")), null); //$NON-NLS-1$ //$NON-NLS-2$
			float now = ((ITextBasedElement) details().getChildren().get(0)).getTextPropertyManager().getFontSize();
			return now == 14f ? null : "the font size is " + now; //$NON-NLS-1$
		});
	}

	/** Delete as the Edit menu runs it: the text object selected on the layout page enables the command, which removes it. */
	private String delete() throws Exception
	{
		Object text = details().getChildren().get(0);
		if (!selectOnLayout(text))
			return "no layout page"; //$NON-NLS-1$
		Command delete = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("org.eclipse.ui.edit.delete"); //$NON-NLS-1$
		if (!waitFor(() -> delete.isEnabled()))
			return "Delete is not enabled for " + text; //$NON-NLS-1$
		ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand("org.eclipse.ui.edit.delete", null)); //$NON-NLS-1$
		return ui(() -> details().getChildren().contains(text)) ? "the text is still there" : null; //$NON-NLS-1$
	}

	/** Selects the element on the layout page (whose viewer gets the focus); false when there is no layout page. */
	boolean selectOnLayout(Object element) throws Exception
	{
		ui(() -> {
			editor.setActiveEditor("com.torvevia.crystalreports.designer.layout.LayoutPage"); //$NON-NLS-1$
			return null;
		});
		// The edit part must be registered for the element. A freshly changed model may not have
		// its part yet.
		if (!waitFor(() -> editor.getActiveEditorPage().getAdapter(GraphicalViewer.class) != null
				&& editor.getActiveEditorPage().getAdapter(GraphicalViewer.class).getEditPartRegistry().get(element) != null))
			return false;
		ui(() -> {
			GraphicalViewer viewer = editor.getActiveEditorPage().getAdapter(GraphicalViewer.class);
			// The focus goes to the viewer so the global edit handlers (cut, copy, delete) act on
			// the layout page.
			viewer.getControl().setFocus();
			// Clears the selection first, so the element ends up as the only selected object.
			viewer.deselectAll();
			viewer.select((EditPart) viewer.getEditPartRegistry().get(element));
			return null;
		});
		return true;
	}

	/** Whether the element is what the layout page has selected. */
	boolean selectedOnLayout(Object element)
	{
		// Must run on the UI thread. It is true only for a single selected edit part whose model
		// is the element itself.
		GraphicalViewer viewer = editor.getActiveEditorPage().getAdapter(GraphicalViewer.class);
		List<?> parts = viewer == null ? Collections.emptyList() : viewer.getSelectedEditParts();
		return parts.size() == 1 && ((EditPart) parts.get(0)).getModel() == element;
	}

	/** Copy and paste as the Edit menu runs them: the selected text object is copied and pasted beside itself. */
	private String copyPaste() throws Exception
	{
		int count = ui(() -> details().getChildren().size());
		if (!selectOnLayout(details().getChildren().get(0)))
			return "no layout page"; //$NON-NLS-1$
		IHandlerService handlers = ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class));
		ui(() -> handlers.executeCommand("org.eclipse.ui.edit.copy", null)); //$NON-NLS-1$
		Command paste = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("org.eclipse.ui.edit.paste"); //$NON-NLS-1$
		if (!waitFor(() -> paste.isEnabled()))
			return "Paste is not enabled after Copy"; //$NON-NLS-1$
		ui(() -> {
			handlers.executeCommand("org.eclipse.ui.edit.paste", null); //$NON-NLS-1$
			// paste arms the paste tool; Enter places the copy beside the selected object
			Event enter = new Event();
			enter.character = SWT.CR;
			enter.keyCode = SWT.CR;
			editor.getActiveEditorPage().getAdapter(GraphicalViewer.class).getControl().notifyListeners(SWT.KeyDown, enter);
			return null;
		});
		// Exactly one more object in the section means the paste placed a single copy.
		return ui(() -> details().getChildren().size()) == count + 1 ? null : "no pasted copy in the section"; //$NON-NLS-1$
	}

	/** Align > Lefts on the two text objects selected on the layout page: their left edges meet. */
	private String align() throws Exception
	{
		List<?> texts = ui(() -> new ArrayList<Object>(details().getChildren()));
		// Needs exactly the two texts left by the copy and paste, with different left edges.
		// Otherwise Align could not show any change.
		if (texts.size() != 2 || ((IReportObjectElement) texts.get(0)).getLeft() == ((IReportObjectElement) texts.get(1)).getLeft())
			return "not two objects apart to align, but " + texts; //$NON-NLS-1$
		if (!selectOnLayout(texts.get(0)))
			return "no layout page"; //$NON-NLS-1$
		Command align = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("com.torvevia.crystalreports.designer.actions.AlignHandler"); //$NON-NLS-1$
		ui(() -> {
			GraphicalViewer viewer = editor.getActiveEditorPage().getAdapter(GraphicalViewer.class);
			viewer.appendSelection((EditPart) viewer.getEditPartRegistry().get(texts.get(1)));
			return null;
		});
		if (!waitFor(() -> align.isEnabled()))
			return "Align is not enabled for two objects"; //$NON-NLS-1$
		return ui(() -> {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand(ParameterizedCommand.generateCommand(align,
					Collections.singletonMap("com.crystalreports.commands.alignsize.type", "left")), null); //$NON-NLS-1$ //$NON-NLS-2$
			List<?> aligned = details().getChildren();
			int left = ((IReportObjectElement) aligned.get(0)).getLeft();
			return left == ((IReportObjectElement) aligned.get(1)).getLeft() ? null : "the lefts still differ: " + aligned; //$NON-NLS-1$
		});
	}

	/** Bring Forward on the first of the two text objects: it moves after the other in its section's order. */
	private String reorder() throws Exception
	{
		IReportObjectElement first = ui(() -> (IReportObjectElement) details().getChildren().get(0));
		int top = ui(() -> first.getTop());
		if (!selectOnLayout(first))
			return "no layout page"; //$NON-NLS-1$
		Command forward = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("com.torvevia.crystalreports.designer.actions.ReportObjectReorderHandler.Forward"); //$NON-NLS-1$
		if (!waitFor(() -> forward.isEnabled()))
			return "Bring Forward is not enabled"; //$NON-NLS-1$
		ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand(forward.getId(), null));
		// Objects are told apart by their top, so the two must start with different tops.
		return ui(() -> ((IReportObjectElement) details().getChildren().get(1)).getTop() == top
				&& ((IReportObjectElement) details().getChildren().get(0)).getTop() != top) ? null : "the order did not change"; //$NON-NLS-1$
	}

	/** Zoom in on the layout page through the zoom command: the page's zoom grows. */
	private String zoom() throws Exception
	{
		ui(() -> {
			editor.setActiveEditor("com.torvevia.crystalreports.designer.layout.LayoutPage"); //$NON-NLS-1$
			return null;
		});
		if (!waitFor(() -> editor.getAdapter(ZoomManager.class) != null))
			return "no zoom on the layout page"; //$NON-NLS-1$
		ZoomManager zoom = ui(() -> (ZoomManager) editor.getAdapter(ZoomManager.class));
		double before = ui(() -> zoom.getZoom());
		ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class)
				.executeCommand("com.torvevia.crystalreports.commands.zoomin", null)); //$NON-NLS-1$
		double after = ui(() -> zoom.getZoom());
		return after > before ? null : "zoom in went from " + before + " to " + after; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The recent-files list holds the opened report: stored in the preferences and first in its menu. */
	private String mru() throws Exception
	{
		String stored = PlatformUI.getPreferenceStore().getString("com.torvevia.crystalreports.viewer.mru"); //$NON-NLS-1$
		// Passes only when the opened report is named Example.rpt.
		if (!stored.contains("Example.rpt")) //$NON-NLS-1$
			return "the stored list is '" + stored + "'"; //$NON-NLS-1$ //$NON-NLS-2$
		return ui(() -> {
			Menu menu = new Menu(page().getWorkbenchWindow().getShell());
			// Index -1 appends the recent-file items to the empty menu. The first item must end
			// with the report's name.
			MRUList.createContributionItem().fill(menu, -1);
			String first = menu.getItemCount() == 0 ? null : menu.getItem(0).getText();
			menu.dispose();
			return first != null && first.endsWith(" Example.rpt") ? null : "the menu's first entry is " + first; //$NON-NLS-1$ //$NON-NLS-2$
		});
	}

	/**
	 * Export as the toolbar runs it: the export command with the format; a page-based format's options dialog (its page
	 * range set to its default) and the file dialog (native) are answered with Enter.
	 */
	private String export(ExportFormat format) throws Exception
	{
		File dir = new File(System.getProperty("editorjobs.rpt")).getParentFile(); //$NON-NLS-1$
		// Sets the directory the export's file dialog starts in, so that pressing Enter there
		// writes into dir.
		SystemDirectoryHelper.setLastDirectory(dir.getPath());
		AtomicReference<Exception> fault = new AtomicReference<Exception>();
		display.asyncExec(() -> {
			try
			{
				CommandHelper.executeCommand(AbstractExportHandler.EXPORT_COMMAND_ID, "com.crystalreports.commands.export.format.parameter", format); //$NON-NLS-1$
			}
			catch (Exception e)
			{
				fault.set(e);
			}
		});
		// A page-based format first shows an options dialog; its enabled default button is
		// pressed. The wait also ends once the command has failed, so a failure does not cost the
		// full 60 s.
		if (format.isPageBased() && !waitFor(() -> {
			for (Shell shell : display.getShells())
				if (shell.getParent() != null && shell.isVisible() && shell.getDefaultButton() != null && shell.getDefaultButton().isEnabled())
				{
					shell.getDefaultButton().notifyListeners(SWT.Selection, null); // the options dialog's Export
					return true;
				}
			return fault.get() != null;
		}))
			return "no options dialog"; //$NON-NLS-1$
		// The native file dialog is not an SWT shell, so the Enter key goes through the OS via
		// Robot.
		Robot robot = new Robot();
		File[] written = new File[0];
		// Up to 3 tries, each 4 s before the key press and 2 s after. Files of the format's
		// extension already in dir from an earlier run count as written.
		for (int i = 0; i < 3 && written.length == 0 && fault.get() == null; i++)
		{
			Thread.sleep(4000);
			robot.keyPress(KeyEvent.VK_ENTER);
			robot.keyRelease(KeyEvent.VK_ENTER);
			Thread.sleep(2000);
			written = dir.listFiles((d, name) -> name.endsWith("." + format.getExtension())); //$NON-NLS-1$
		}
		if (fault.get() != null)
			return "the export command failed: " + fault.get(); //$NON-NLS-1$
		if (written.length == 0)
		{
			// Escape dismisses a file dialog that may still be open, so it does not block the jobs
			// after this one.
			robot.keyPress(KeyEvent.VK_ESCAPE);
			robot.keyRelease(KeyEvent.VK_ESCAPE);
			return "no file exported into " + dir; //$NON-NLS-1$
		}
		File file = written[0];
		// The file can exist before its content is flushed, so the check waits for a non-zero
		// length.
		return waitFor(() -> file.length() > 0) ? null : file + " is empty"; //$NON-NLS-1$
	}

	/** The Crystal Reports perspective opens with its views (the field explorer among them). */
	private String perspective() throws Exception
	{
		return ui(() -> {
			PlatformUI.getWorkbench().showPerspective("com.torvevia.crystalreports.designer.perspective", page().getWorkbenchWindow()); //$NON-NLS-1$
			String id = page().getPerspective().getId();
			if (!"com.torvevia.crystalreports.designer.perspective".equals(id)) //$NON-NLS-1$
				return "the perspective is " + id; //$NON-NLS-1$
			return page().findViewReference("com.torvevia.crystalreports.designer.fieldexplorer") != null ? null : "no field explorer"; //$NON-NLS-1$ //$NON-NLS-2$
		});
	}

	/** Duplicate on a formula selected in the Field Explorer (the wizard's report, with its formula): a second formula. */
	private String duplicate() throws Exception
	{
		CrystalReportsEditor made = ui(() -> (CrystalReportsEditor) page().getActiveEditor());
		int formulas = ui(() -> made.getMainDocument().getFormulaContainer().getChildren().size());
		ui(() -> {
			IViewPart view = page().showView("com.torvevia.crystalreports.designer.fieldexplorer"); //$NON-NLS-1$
			// Selects the wizard's report's first formula. The report must have at least one.
			view.getSite().getSelectionProvider().setSelection(new StructuredSelection(made.getMainDocument().getFormulaContainer().getChildren().get(0)));
			return null;
		});
		Command duplicate = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("com.torvevia.crystalreports.designer.actions.DuplicateHandler"); //$NON-NLS-1$
		if (!waitFor(() -> duplicate.isEnabled()))
			return "Duplicate is not enabled for the formula"; //$NON-NLS-1$
		ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand(duplicate.getId(), null));
		int now = ui(() -> made.getMainDocument().getFormulaContainer().getChildren().size());
		return now == formulas + 1 ? null : formulas + " formulas became " + now; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Window > Preferences opens on the engine page (006) and the connections page (028). */
	private String preferencePages() throws Exception
	{
		for (String id : new String[] { "com.torvevia.crystalreports.designer.enginepreferences.EnginePreferencePage", //$NON-NLS-1$
				"com.torvevia.crystalreports.designer.preferencepage.connectionmanager" }) //$NON-NLS-1$
		{
			PreferenceDialog dialog = ui(() -> {
				PreferenceDialog opened = PreferencesUtil.createPreferenceDialogOn(page().getWorkbenchWindow().getShell(), id, null, null);
				// Not blocking on open lets this ui() call return. The dialog is then checked and
				// closed in the next call.
				opened.setBlockOnOpen(false);
				opened.open();
				return opened;
			});
			String fault = ui(() -> {
				Object shown = dialog.getSelectedPage();
				boolean ok = shown instanceof PreferencePage && ((PreferencePage) shown).getControl() != null;
				dialog.close();
				return ok ? null : id + " shows " + shown; //$NON-NLS-1$
			});
			if (fault != null)
				return fault;
		}
		return null;
	}

	private String save() throws Exception
	{
		File file = new File(System.getProperty("editorjobs.rpt")); //$NON-NLS-1$
		ui(() -> {
			editor.doSave(new NullProgressMonitor());
			return null;
		});
		if (ui(() -> editor.isDirty()))
			return "still dirty after save"; //$NON-NLS-1$
		// The saved file is read as UTF-8 and must contain the inserted text's characters as plain
		// text.
		return new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("Hello") ? null : "the file lacks the text"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	IProject project() throws Exception
	{
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("reports"); //$NON-NLS-1$
		if (!project.exists())
			project.create(null);
		project.open(null);
		return project;
	}

	/** Save As through the workspace's Save As dialog (into the project "reports"). */
	private String saveAs() throws Exception
	{
		File target = ui(() -> project().getFile("Copy.rpt").getLocation().toFile()); //$NON-NLS-1$
		ui(() -> {
			EditorCommandFactory.createAddCommand(DefaultElementSettings.createSafeDefaults(editor.getMainDocument())
					.getDefaultTextElement("Saved as"), new Rectangle(2000, 0, 2000, 200), details()).execute(); //$NON-NLS-1$
			return null;
		});
		display.asyncExec(() -> editor.doSaveAs());
		if (!waitFor(() -> fillSaveAs("reports", target.getName()))) //$NON-NLS-1$
			return "no Save As dialog to fill"; //$NON-NLS-1$
		if (!waitFor(() -> target.getName().equals(editor.getPartName())))
			return "the title is '" + ui(() -> editor.getPartName()) + "'"; //$NON-NLS-1$ //$NON-NLS-2$
		return target.exists() && new String(Files.readAllBytes(target.toPath()), "UTF-8").contains("Saved as") ? null //$NON-NLS-1$ //$NON-NLS-2$
				: "nothing written to " + target; //$NON-NLS-1$
	}

	/** In the open Save As dialog: the folder, the file name, then its default button. */
	private boolean fillSaveAs(String folder, String name)
	{
		for (Shell shell : display.getShells())
			if (shell.getParent() != null && shell.isVisible() && shell.getDefaultButton() != null)
			{
				List<Control> controls = new ArrayList<Control>();
				controls(shell, controls);
				List<Text> texts = new ArrayList<Text>();
				for (Control c : controls)
					if (c instanceof Text && (c.getStyle() & SWT.READ_ONLY) == 0)
						texts.add((Text) c);
				// A shell with fewer than two editable texts is skipped. The first editable text
				// gets the folder and the last one gets the file name.
				if (texts.size() < 2)
					continue;
				texts.get(0).setText(folder);
				texts.get(texts.size() - 1).setText(name);
				// Returns false while the default button is disabled, so waitFor fills the fields
				// again on its next try.
				if (!shell.getDefaultButton().isEnabled())
					return false;
				shell.getDefaultButton().notifyListeners(SWT.Selection, null);
				return true;
			}
		return false;
	}

	void controls(Composite parent, List<Control> controls)
	{
		for (Control c : parent.getChildren())
		{
			controls.add(c);
			if (c instanceof Composite)
				controls((Composite) c, controls);
		}
	}

	/** Makes the editor dirty, closes it and answers the prompt: Cancel keeps it open, No closes it unsaved. */
	private String closePrompt() throws Exception
	{
		ui(() -> {
			EditorCommandFactory.createAddCommand(DefaultElementSettings.createSafeDefaults(editor.getMainDocument())
					.getDefaultTextElement("Unsaved"), new Rectangle(0, 200, 2000, 200), details()).execute(); //$NON-NLS-1$
			return null;
		});
		IEditorInput input = editor.getEditorInput();
		String title = UIBaseResources.Save_Report_Title;
		display.asyncExec(() -> page().closeEditor(editor, true));
		if (!waitFor(() -> press(title, UIBaseResources.editor_button_cancel)))
			return "no prompt on close"; //$NON-NLS-1$
		// After Cancel the prompt must close, and the editor must still be open on the same input.
		if (!waitFor(() -> !press(title, null)) || ui(() -> page().findEditor(input)) == null)
			return "Cancel closed the editor"; //$NON-NLS-1$
		display.asyncExec(() -> page().closeEditor(editor, true));
		if (!waitFor(() -> press(title, UIBaseResources.No)) || !waitFor(() -> page().findEditor(input) == null))
			return "No did not close the editor"; //$NON-NLS-1$
		// The editor is on Copy.rpt since the Save As job. The text added before closing must not
		// have reached that file after No.
		File file = ui(() -> project().getFile("Copy.rpt").getLocation().toFile()); //$NON-NLS-1$
		return new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("Unsaved") ? "saved after No" : null; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** Whether a shell with the title is open; with a label, selects its button with that label. */
	private boolean press(String title, String label)
	{
		// Only the first shell with the title is looked at. A null label just asks whether that
		// shell is open.
		for (Shell shell : display.getShells())
			if (title.equals(shell.getText()))
				return label == null || press(shell, label);
		return false;
	}

	boolean press(Composite parent, String label)
	{
		// Searches depth-first and presses the first button whose text equals the label. The label
		// must not be null.
		for (Control c : parent.getChildren())
		{
			if (c instanceof Button && label.equals(((Button) c).getText()))
			{
				((Button) c).notifyListeners(SWT.Selection, null);
				return true;
			}
			if (c instanceof Composite && press((Composite) c, label))
				return true;
		}
		return false;
	}

	private String wizard() throws Exception
	{
		return ui(() -> {
			IProject project = project();
			INewWizard wizard = (INewWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
					.findWizard("com.torvevia.crystalreports.designer.newwizard").createWizard(); //$NON-NLS-1$
			wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project));
			WizardDialog dialog = new WizardDialog(page().getWorkbenchWindow().getShell(), wizard);
			// The dialog is created but never opened. Its pages get their controls, and finish is
			// called directly.
			dialog.create();
			// performFinish runs only when the wizard can finish on its default pages.
			boolean finished = wizard.canFinish() && wizard.performFinish();
			dialog.close();
			if (!finished)
				return "the wizard did not finish"; //$NON-NLS-1$
			IEditorPart part = page().getActiveEditor();
			// The new editor must be a report editor other than the one the earlier jobs used.
			if (!(part instanceof CrystalReportsEditor) || part == editor)
				return "no new report editor, but " + part; //$NON-NLS-1$
			return project.getFile(part.getEditorInput().getName()).exists() ? null : "no " + part.getEditorInput().getName() + " in the project"; //$NON-NLS-1$ //$NON-NLS-2$
		});
	}

	/** A formula with an unclosed bracket in the wizard's report: the formula page compiles it into a problem marker. */
	private String formulaProblem() throws Exception
	{
		CrystalReportsEditor made = ui(() -> (CrystalReportsEditor) page().getActiveEditor());
		if (!waitFor(() -> made.getMainDocument() != null))
			return "the wizard's report did not load"; //$NON-NLS-1$
		IFile file = ui(() -> ((IFileEditorInput) made.getEditorInput()).getFile());
		ui(() -> {
			FormulaField broken = new FormulaField();
			broken.setName("Broken"); //$NON-NLS-1$
			broken.setType(FieldValueType.numberField);
			broken.setSyntax(FormulaSyntax.crystal);
			broken.setText("(1 + 2"); //$NON-NLS-1$
			EditorCommandFactory.createAddCommand(FormulaFieldElement.create(broken, made.getMainDocument().getFormulaContainer())).execute();
			made.setActiveEditor("com.torvevia.crystalreports.designer.formulapage.FormulaPage"); //$NON-NLS-1$
			return null;
		});
		String type = "com.torvevia.crystalreports.designer.formulapage.formula.problem"; //$NON-NLS-1$
		// The first wait accepts any marker of the type. The formulas compile again and the
		// markers are made anew, so the error severity is checked in a fresh wait.
		if (!waitFor(() -> file.findMarkers(type, true, IResource.DEPTH_INFINITE).length > 0))
			return "no problem marker on " + file + " (page " + ui(() -> made.getActiveEditorPage()) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// each compile of the formulas makes the markers anew
		return waitFor(() -> {
			for (IMarker marker : file.findMarkers(type, true, IResource.DEPTH_INFINITE))
				if (marker.getAttribute(IMarker.SEVERITY, -1) == IMarker.SEVERITY_ERROR)
					return true;
			return false;
		}) ? null : "no error marker"; //$NON-NLS-1$
	}

	/** A text in the wizard's report, found through the Search view on the preview page. */
	private String search() throws Exception
	{
		CrystalReportsEditor made = ui(() -> (CrystalReportsEditor) page().getActiveEditor());
		if (!waitFor(() -> made.getMainDocument() != null))
			return "the wizard's report did not load"; //$NON-NLS-1$
		ui(() -> {
			EditorCommandFactory.createAddCommand(DefaultElementSettings.createSafeDefaults(made.getMainDocument()).getDefaultTextElement("Findme"), //$NON-NLS-1$
					new Rectangle(0, 0, 2000, 200), made.getMainDocument().lookup("detailSection1", ElementLookups.sectionByName)).execute(); //$NON-NLS-1$
			made.setActiveEditor("com.torvevia.crystalreports.designer.preview.EditablePreviewPage"); //$NON-NLS-1$
			return null;
		});
		if (!waitFor(() -> made.getActiveEditorPage() != null && made.getActiveEditorPage().getClass().getName().endsWith(".EditablePreviewPage"))) //$NON-NLS-1$
			return "not on the preview page but on " + ui(() -> made.getActiveEditorPage()); //$NON-NLS-1$
		Text input = ui(() -> {
			PageBookView view = (PageBookView) page().showView("com.torvevia.crystalreports.viewer.searchpanel"); //$NON-NLS-1$
			page().activate(made);
			List<Control> controls = new ArrayList<Control>();
			controls((Composite) view.getCurrentPage().getControl(), controls);
			for (Control c : controls)
				if (c instanceof Text)
					return (Text) c;
			return null;
		});
		if (input == null)
			return "no search input in the Search view"; //$NON-NLS-1$
		SearchResultProvider.SearchState state = ui(() -> {
			input.setText("Findme"); //$NON-NLS-1$
			Event enter = new Event();
			enter.character = SWT.CR;
			// The search runs on a key-up of Enter. The search state is taken in the same UI turn
			// that starts it.
			input.notifyListeners(SWT.KeyUp, enter);
			return SearchResultProvider.getState(made.getMainDocument());
		});
		if (!waitFor(() -> state.isDone()))
			return "the search did not end"; //$NON-NLS-1$
		return state.getAvailableResults() > 0 ? null : "nothing found"; //$NON-NLS-1$
	}

	/**
	 * Record sorting in the wizard's report: off without a table; with a table of an H2 database (added as the
	 * database explorer adds it, the driver from its jar) Sort on Field on a column in the Field Explorer, its dialog's OK sorts on it.
	 */
	private String sort() throws Exception
	{
		CrystalReportsEditor made = ui(() -> (CrystalReportsEditor) page().getActiveEditor());
		Command sorting = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("com.crystalreports.commands.recordsorting"); //$NON-NLS-1$
		// The wizard's report must have no table yet, or this check fails.
		if (ui(() -> sorting.isEnabled()))
			return "Record Sorting is enabled without a table"; //$NON-NLS-1$
		DatabaseCatalogTable orders = orders();
		ui(() -> {
			EditorCommandFactory.createAddTablesCommand(Collections.singletonList(orders.getTableElement(made.getMainDocument()))).execute();
			return null;
		});
		if (!waitFor(() -> sorting.isEnabled()))
			return "Record Sorting is not enabled with a table"; //$NON-NLS-1$
		FieldElement customer = ui(() -> made.getMainDocument().lookup("{ORDERS.CUSTOMER}", ElementLookups.fieldByFormulaForm)); //$NON-NLS-1$
		ui(() -> {
			IViewPart view = page().showView("com.torvevia.crystalreports.designer.fieldexplorer"); //$NON-NLS-1$
			view.getSite().getSelectionProvider().setSelection(new StructuredSelection(customer));
			return null;
		});
		Command onField = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("com.torvevia.crystalreports.designer.actions.RecordSortingOnFieldHandler"); //$NON-NLS-1$
		if (!waitFor(() -> onField.isEnabled()))
			return "Sort on Field is not enabled for " + customer; //$NON-NLS-1$
		runLater(onField.getId());
		if (!waitFor(() -> {
			for (Shell shell : display.getShells())
				if (shell.isVisible() && shell.getData() instanceof RecordSortingDialog)
					return press(shell, org.eclipse.jface.dialogs.IDialogConstants.OK_LABEL);
			return false;
		}))
			return "no Record Sorting dialog"; //$NON-NLS-1$
		if (!waitFor(() -> made.getMainDocument().getRecordSortItems().size() == 1))
			return "sorted on " + ui(() -> made.getMainDocument().getRecordSortItems()); //$NON-NLS-1$
		return ui(() -> customer.equals(made.getMainDocument().getRecordSortItems().get(0).getSortElement())) ? null : "not sorted on " + customer; //$NON-NLS-1$
	}

	/** The table ORDERS of an H2 database as the database explorer lists it (the driver from its jar). */
	DatabaseCatalogTable orders() throws Exception
	{
		// The H2 driver comes from the local Maven repository under user.home. When that jar is
		// missing, the jobs that need the ORDERS table fail.
		File h2 = new File(System.getProperty("user.home"), ".m2/repository/com/h2database/h2/2.3.232/h2-2.3.232.jar"); //$NON-NLS-1$ //$NON-NLS-2$
		// an in-memory database that each H2 the JDBC route loads makes with the table
		String url = "jdbc:h2:mem:sortdb;DB_CLOSE_DELAY=-1;INIT=CREATE TABLE IF NOT EXISTS ORDERS (ID INT PRIMARY KEY, CUSTOMER VARCHAR(40))\\;MERGE INTO ORDERS VALUES (1, 'Ann')"; //$NON-NLS-1$
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its connection closes. The
		// INIT script's IF NOT EXISTS and MERGE make every new connection safe to repeat: the
		// table ends up with the single row (1, 'Ann'). The escaped semicolon separates the two
		// INIT statements inside the URL.
		DatabaseConnectionExplorer explorer = DatabaseConnectionExplorer.attachToConnection(new DatabaseConnection(
				DataConnectionFactory.createJDBCConnectionInfo(url, "sa", "", "org.h2.Driver", null, "Sort", h2.getPath()))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Returns null when no table named ORDERS is listed. Callers then fail on a
		// NullPointerException, which job() reports.
		return table(explorer.getCatalogs());
	}

	private static DatabaseCatalogTable table(List<DatabaseCatalogItem> items)
	{
		for (DatabaseCatalogItem item : items)
		{
			// Searches depth-first through catalogs and schemas. The first table named exactly
			// ORDERS wins.
			DatabaseCatalogTable found = !(item instanceof DatabaseCatalogTable) ? table(item.getChildren())
					: "ORDERS".equals(item.getName()) ? (DatabaseCatalogTable) item : null; //$NON-NLS-1$
			if (found != null)
				return found;
		}
		return null;
	}

	/** Whether the UI thread is in a native file dialog (which SWT does not list among its shells). */
	boolean inFileDialog()
	{
		// This is a snapshot of the UI thread's stack at the moment of the call. The thread can
		// enter or leave the dialog right after.
		for (StackTraceElement frame : display.getThread().getStackTrace())
			if ("org.eclipse.swt.widgets.FileDialog".equals(frame.getClassName()) && "open".equals(frame.getMethodName())) //$NON-NLS-1$ //$NON-NLS-2$
				return true;
		return false;
	}

	/** Runs the command; a modal dialog it opens is the caller's to answer. */
	void runLater(String commandId)
	{
		// Posted asynchronously because a modal dialog opened by the command would block a ui()
		// call until something closes it.
		display.asyncExec(() -> {
			try
			{
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand(commandId, null);
			}
			catch (Exception e)
			{
				// A failing command is recorded as a dialog, so the job fails with "unexpected
				// dialogs" even when its own checks pass.
				dialogs.add(e.toString());
			}
		});
	}

	/** The Formatting Expert on a text object selected in the wizard's report's layout: its dialog opens (closed with Cancel). */
	private String formattingExpert() throws Exception
	{
		editor = ui(() -> (CrystalReportsEditor) page().getActiveEditor()); // the wizard's report from here on
		Object text = ui(() -> details().getChildren().get(0));
		Command expert = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("com.torvevia.crystalreports.designer.formatting.actions.OpenFormattingExpertHandler"); //$NON-NLS-1$
		// the editor made active again (the earlier jobs left a view active), then the text selected
		ui(() -> {
			page().activate(editor);
			return null;
		});
		if (!waitFor(() -> page().getActivePart() == editor))
			return "the editor is not the active part but " + ui(() -> page().getActivePart()); //$NON-NLS-1$
		if (!selectOnLayout(text))
			return "no layout page"; //$NON-NLS-1$
		// a re-parse after the page switch replaces the elements and may clear the selection even after the command
		// was enabled: the text as it is now selected again, and the command run in the UI turn that finds it enabled
		AtomicReference<Boolean> run = new AtomicReference<Boolean>(false);
		for (int i = 0; i < 600 && !run.get(); i++, Thread.sleep(100))
		{
			Object now = ui(() -> details().getChildren().get(0));
			if (!ui(() -> selectedOnLayout(now)))
				selectOnLayout(now);
			CountDownLatch tried = new CountDownLatch(1);
			display.asyncExec(() -> {
				// The enabled check and the execution share one UI turn. A re-parse between two
				// separate ui() calls could clear the selection and disable the command before it
				// runs.
				run.set(expert.isEnabled());
				// The latch is released before the command runs. The command opens the modal
				// Formatting Expert dialog, which blocks this runnable until the dialog closes.
				// Releasing it afterwards would leave the loop waiting on a dialog that only the
				// loop's caller can close.
				tried.countDown();
				if (run.get())
					try
					{
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand(expert.getId(), null);
					}
					catch (Exception e)
					{
						dialogs.add(e.toString());
					}
			});
			tried.await();
		}
		if (!run.get())
			return "the Formatting Expert is not enabled for " + text + " (layout selection " //$NON-NLS-1$ //$NON-NLS-2$
					+ ui(() -> editor.getActiveEditorPage().getAdapter(GraphicalViewer.class).getSelectedEditParts()) + ", window selection " //$NON-NLS-1$
					+ ui(() -> page().getSelection()) + ")"; //$NON-NLS-1$
		return waitFor(() -> {
			for (Shell shell : display.getShells())
				if (shell.isVisible() && shell.getData() instanceof FormattingExpertDialog)
					return press(shell, org.eclipse.jface.dialogs.IDialogConstants.CANCEL_LABEL);
			return false;
		}) ? null : "no Formatting Expert dialog"; //$NON-NLS-1$
	}

	/** Enter Subreport on a subreport just inserted: the editor works on the subreport; Exit Subreport brings the main report back. */
	private String subreport() throws Exception
	{
		ReportSelectionService reports = ui(() -> (ReportSelectionService) editor.getAdapter(ReportSelectionService.class));
		ui(() -> {
			EditorCommandFactory.createAddCommand(DefaultElementSettings.createSafeDefaults(editor.getMainDocument()).getDefaultSubreportElement(null),
					new Rectangle(0, 400, 2000, 400), details()).execute();
			return null;
		});
		// the model takes the insert in on a later display cycle when the reconciler is flushing other events then
		AtomicReference<Object> subreport = new AtomicReference<Object>();
		if (!waitFor(() -> {
			for (Object o : details().getChildren())
				if (o instanceof ISubreportElement)
					subreport.set(o);
			return subreport.get() != null;
		}))
			return "no subreport in " + ui(() -> details().getChildren()); //$NON-NLS-1$
		if (!selectOnLayout(subreport.get()))
			return "no layout page"; //$NON-NLS-1$
		Command enter = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("com.torvevia.crystalreports.designer.actions.EnterSubreportHandler"); //$NON-NLS-1$
		if (!waitFor(() -> enter.isEnabled()))
			return "Enter Subreport is not enabled for " + subreport.get(); //$NON-NLS-1$
		// Posted asynchronously, so a dialog the command may open cannot block a ui() call.
		runLater(enter.getId());
		if (!waitFor(() -> reports.getCurrentDocument() instanceof SubreportDocument))
			return "Enter Subreport left the editor on " + ui(() -> reports.getCurrentDocument()); //$NON-NLS-1$
		runLater("com.crystalreports.commands.exitsubreport"); //$NON-NLS-1$
		return waitFor(() -> reports.getCurrentDocument() == editor.getMainDocument()) ? null : "Exit Subreport left the editor on " + ui(() -> reports.getCurrentDocument()); //$NON-NLS-1$
	}
}
