package com.torvevia.crystalreports.workbench.editorjobs;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedPages;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.RangeModel;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;

/**
 * The shared viewer commands run through the workbench's handler service, as the page keys, the page
 * number field and menus run them, on a report of three pages (its report header and details each end a page):
 * next, last, previous and first page and a page typed into the preview's "page X of Y" field; zoom to page and
 * to width; on the reading page the mouse wheel turning pages and pages shown continuously.
 */
class ViewerCommandJobs
{
	private static final String PREVIEW = "com.torvevia.crystalreports.designer.preview.EditablePreviewPage"; //$NON-NLS-1$
	private static final String READING = "com.torvevia.crystalreports.designer.readingpage.ReadingPage"; //$NON-NLS-1$
	private static final String COMMANDS = "com.torvevia.crystalreports.commands."; //$NON-NLS-1$

	private final EditorJobs jobs;
	private CrystalReportsEditor editor;

	ViewerCommandJobs(EditorJobs jobs)
	{
		this.jobs = jobs;
	}

	private GraphicalViewer viewer()
	{
		return editor.getActiveEditorPage().getAdapter(GraphicalViewer.class);
	}

	private Object run(String command) throws Exception
	{
		return jobs.ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand(COMMANDS + command, null));
	}

	/** Opens the three-page report on its preview page; its modeller once the pages are formatted, else null. */
	private FormattedDocumentModeller open() throws Exception
	{
		return open("Pages.rpt", () -> { //$NON-NLS-1$
			// With both the report header and the details ending a page, the report formats to
			// three pages, which the expected page numbers and "of 3" rely on.
			for (String section : new String[] { "reportHeaderSection1", "detailSection1" }) //$NON-NLS-1$ //$NON-NLS-2$
				editor.getMainDocument().lookup(section, ElementLookups.sectionByName).getSection().getFormat().setEnableNewPageAfter(true);
			return null;
		});
	}

	/** Opens a new report of the name, changed by the call, on its preview page. */
	private FormattedDocumentModeller open(String name, Callable<Object> change) throws Exception
	{
		// The report is written beside the file named by the editorjobs.rpt property; OVERWRITE
		// lets repeated runs replace it.
		File rpt = new File(new File(System.getProperty("editorjobs.rpt")).getParentFile(), name); //$NON-NLS-1$
		ReportClientDocument.createReport().saveAs(rpt.getName(), rpt.getParent(), ReportClientDocument.OVERWRITE);
		editor = jobs.ui(() -> (CrystalReportsEditor) IDE.openEditorOnFileStore(jobs.page(), EFS.getLocalFileSystem().getStore(new Path(rpt.getPath()))));
		if (!jobs.waitFor(() -> editor.getMainDocument() != null && editor.getActiveEditorPage() != null))
			return null;
		// The change is applied before switching to the preview so the formatted pages include it.
		jobs.ui(change);
		jobs.ui(() -> {
			editor.setActiveEditor(PREVIEW);
			return null;
		});
		Callable<FormattedDocumentModeller> modeller = () -> editor.getActiveEditorPage().getAdapter(FormattedDocumentModeller.class);
		// Null when the pages are never formatted or the viewer never gets contents in time;
		// callers report that and skip their checks.
		return jobs.waitFor(() -> modeller.call() != null && modeller.call().hasFormattedPages() && viewer() != null && viewer().getContents() != null)
				? jobs.ui(modeller) : null;
	}

	private void close() throws Exception
	{
		// False closes without a save prompt, so the changes to the report are discarded.
		jobs.ui(() -> jobs.page().closeEditor(editor, false));
	}

	/** The preview's page number field (the text field nearest the viewer: in the page's tool bar). */
	private Text pageField()
	{
		// The search walks outward from the viewer's parent, so the first text field found is the
		// one nearest the viewer.
		for (Composite parent = viewer().getControl().getParent(); parent != null; parent = parent.getParent())
		{
			List<Control> controls = new ArrayList<Control>();
			jobs.controls(parent, controls);
			for (Control c : controls)
				if (c instanceof Text)
					return (Text) c;
		}
		return null;
	}

	/** Next, last, previous, first page, then 2 typed into the page field: the page shown and "page X of 3" follow. */
	String pageCommands() throws Exception
	{
		FormattedDocumentModeller modeller = open();
		if (modeller == null)
			return "no formatted preview of Pages.rpt"; //$NON-NLS-1$
		try
		{
			String[] commands = { "preview.nextpage", "preview.lastpage", "preview.previouspage", "preview.firstpage", null }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			// Expected pages, starting on page 1: next gives 2, last 3, previous 2, first 1, and
			// typing 2 from page 1 gives 2, so every step changes the shown page.
			int[] pages = { 2, 3, 2, 1, 2 };
			for (int i = 0; i < commands.length; i++)
			{
				// Captured before the command so the wait below can tell that the viewer's
				// contents were replaced.
				Object shown = jobs.ui(() -> viewer().getContents().getModel());
				if (commands[i] != null)
					run(commands[i]);
				else
					jobs.ui(() -> { // typed into the field and Enter, which runs preview.goto.page.by.number
						pageField().setText("2"); //$NON-NLS-1$
						// DefaultSelection is the event Enter raises on a text field.
						pageField().notifyListeners(SWT.DefaultSelection, new Event());
						return null;
					});
				String command = commands[i] == null ? "2 typed in the page field" : commands[i]; //$NON-NLS-1$
				int page = pages[i];
				// Both must hold: the index alone could change before the viewer swaps in the new
				// page, so the shown model must also differ from the one captured before the
				// command.
				if (!jobs.waitFor(() -> modeller.getCurrentPageIndex() == page && viewer().getContents().getModel() != shown))
					return command + " went to page " + jobs.ui(() -> modeller.getCurrentPageIndex()) + ", not " + page; //$NON-NLS-1$ //$NON-NLS-2$
				if (!jobs.waitFor(() -> (page + " of 3").equals(pageField().getText()))) //$NON-NLS-1$
					return "after " + command + " the page field reads '" + jobs.ui(() -> pageField().getText()) + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			return null;
		}
		finally
		{
			close();
		}
	}

	/** New page after set on the report header area as the Properties view sets it: the preview reads "1 of 2". */
	String areaNewPageAfter() throws Exception
	{
		if (open("AreaPage.rpt", () -> { //$NON-NLS-1$
			IPropertyValue pageAfter = editor.getMainDocument().lookup("reportHeader", ElementLookups.areaByName).getProperties().get(PropertyIdentifier.pageAfter); //$NON-NLS-1$
			EditorCommandFactory.createModifyCommand(editor.getMainDocument(), pageAfter, Boolean.TRUE).execute();
			return null;
		}) == null)
			return "no formatted preview of AreaPage.rpt"; //$NON-NLS-1$
		try
		{
			// New page after on the report header alone splits the report into two pages.
			return jobs.waitFor(() -> "1 of 2".equals(pageField().getText())) ? null : "the page field reads '" + jobs.ui(() -> pageField().getText()) + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		finally
		{
			close();
		}
	}

	/** On the reading page, one page at a time: the mouse wheel down shows the next page, up the one before. */
	String readingScroll() throws Exception
	{
		FormattedDocumentModeller modeller = open();
		if (modeller == null)
			return "no formatted preview of Pages.rpt"; //$NON-NLS-1$
		try
		{
			jobs.ui(() -> {
				editor.setActiveEditor(READING);
				return null;
			});
			if (!jobs.waitFor(() -> editor.getActiveEditorPage().getClass().getName().endsWith(".ReadingPage") && viewer() != null && viewer().getContents() != null)) //$NON-NLS-1$
				return "not on the reading page"; //$NON-NLS-1$
			int[] counts = { -3, 3 };
			for (int i = 0; i < counts.length; i++)
			{
				// In SWT a negative wheel count scrolls down, so -3 from page 1 should show page 2
				// and 3 should return to page 1.
				int count = counts[i], page = 2 - i;
				Object shown = jobs.ui(() -> viewer().getContents().getModel());
				jobs.ui(() -> {
					Event e = new Event();
					e.count = count;
					e.x = 20;
					e.y = 20;
					viewer().getControl().notifyListeners(SWT.MouseVerticalWheel, e);
					return null;
				});
				if (!jobs.waitFor(() -> modeller.getCurrentPageIndex() == page && viewer().getContents().getModel() != shown))
					return "the wheel (" + count + ") went to page " + jobs.ui(() -> modeller.getCurrentPageIndex()) + ", not " + page; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			return null;
		}
		finally
		{
			close();
		}
	}

	private static boolean fits(RangeModel range)
	{
		// An axis fits when its extent covers the whole range, so no scrolling is possible on it.
		return range.getExtent() >= range.getMaximum() - range.getMinimum();
	}

	/**
	 * From the largest zoom, Zoom to Page shows the whole page and Zoom to Width its whole width; on the reading page
	 * the continuous pages toggle (a checked menu item) shows all pages.
	 */
	String zoomAndContinuous() throws Exception
	{
		if (open() == null)
			return "no formatted preview of Pages.rpt"; //$NON-NLS-1$
		try
		{
			ZoomManager zoom = jobs.ui(() -> (ZoomManager) editor.getAdapter(ZoomManager.class));
			// Starting from the largest zoom means Zoom to Page must lower it; the zoom actually
			// reached is kept for the comparison.
			double max = jobs.ui(() -> {
				zoom.setZoom(zoom.getMaxZoom());
				return zoom.getZoom();
			});
			run("zoompage"); //$NON-NLS-1$
			FigureCanvas canvas = jobs.ui(() -> (FigureCanvas) viewer().getControl());
			if (!jobs.waitFor(() -> zoom.getZoom() < max && fits(canvas.getViewport().getHorizontalRangeModel()) && fits(canvas.getViewport().getVerticalRangeModel())))
				return "Zoom to Page took the zoom from " + max + " to " + jobs.ui(() -> zoom.getZoom()) + ", the page does not fit"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			double page = jobs.ui(() -> zoom.getZoom());
			run("zoomwidth"); //$NON-NLS-1$
			// Only the width must fit here, and fitting the width never needs less zoom than
			// fitting the whole page.
			if (!jobs.waitFor(() -> zoom.getZoom() >= page && fits(canvas.getViewport().getHorizontalRangeModel())))
				return "Zoom to Width took the zoom from " + page + " to " + jobs.ui(() -> zoom.getZoom()); //$NON-NLS-1$ //$NON-NLS-2$
			jobs.ui(() -> {
				editor.setActiveEditor(READING);
				return null;
			});
			if (!jobs.waitFor(() -> editor.getActiveEditorPage().getClass().getName().endsWith(".ReadingPage") && viewer() != null && viewer().getContents() != null)) //$NON-NLS-1$
				return "not on the reading page"; //$NON-NLS-1$
			jobs.ui(() -> {
				// The toggle handler takes its checked state from the trigger widget, so a checked
				// item on a throwaway menu supplies it; disposing the menu also disposes the item.
				Menu menu = new Menu(viewer().getControl());
				Event trigger = new Event();
				trigger.widget = new MenuItem(menu, SWT.CHECK);
				((MenuItem) trigger.widget).setSelection(true);
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand(COMMANDS + "preview.togglemultipage", trigger); //$NON-NLS-1$
				menu.dispose();
				return null;
			});
			// A FormattedPages model means the viewer shows all pages rather than a single page.
			return jobs.waitFor(() -> viewer().getContents().getModel() instanceof FormattedPages) ? null
					: "continuous pages show " + jobs.ui(() -> viewer().getContents().getModel()) + " (" + jobs.ui(() -> viewer().getProperty("viewType")) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		finally
		{
			close();
		}
	}
}
