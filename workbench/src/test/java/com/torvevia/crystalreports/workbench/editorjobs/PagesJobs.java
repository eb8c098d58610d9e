package com.torvevia.crystalreports.workbench.editorjobs;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartElement;
import com.torvevia.crystalreports.designer.core.elements.fields.DefaultFields;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElement;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.text.JTextComponent;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * The graphical pages' jobs that take the mouse and keyboard paths, on the report EditorJobs works on:
 * in-place text editing on the layout page, its context menu, Ctrl+wheel zoom on the reading page, and a chart and
 * a summary inserted with the layout palette's creation tools.
 */
class PagesJobs
{
	/**
	 * The harness with the editor, the details section and the UI thread.
	 */
	private final EditorJobs jobs;

	PagesJobs(EditorJobs jobs)
	{
		this.jobs = jobs;
	}

	/**
	 * Null when the active page has no graphical viewer.
	 */
	private GraphicalViewer viewer()
	{
		return jobs.editor.getActiveEditorPage().getAdapter(GraphicalViewer.class);
	}

	/** The first text object in the details (in the UI thread). */
	private ITextElement text()
	{
		// Only direct children of the details are searched; null when none is a text object.
		for (Object o : jobs.details().getChildren())
			if (o instanceof ITextElement)
				return (ITextElement) o;
		return null;
	}

	/** The element's figure's bounds in the viewer's control. */
	private Rectangle bounds(Object element)
	{
		// The element must have a registered part, or the cast and getFigure fail.
		// translateToAbsolute turns the figure's bounds into the control's coordinates, which the
		// synthetic mouse events use.
		IFigure figure = ((GraphicalEditPart) viewer().getEditPartRegistry().get(element)).getFigure();
		Rectangle r = figure.getBounds().getCopy();
		figure.translateToAbsolute(r);
		return r;
	}

	/** Selects the element on the layout page (with the focus); null when it shows there, else why not. */
	private String shown(Object element) throws Exception
	{
		// Switches to the layout page first, since only its viewer holds the element's part.
		jobs.ui(() -> {
			jobs.editor.setActiveEditor("com.torvevia.crystalreports.designer.layout.LayoutPage"); //$NON-NLS-1$
			return null;
		});
		// Waits for both the viewer and the element's part. The fault names the active page and
		// how many parts there are.
		if (!jobs.waitFor(() -> viewer() != null && viewer().getEditPartRegistry().get(element) != null))
			return element + " does not show on " + jobs.ui(() -> jobs.editor.getActiveEditorPage()) + " (" //$NON-NLS-1$ //$NON-NLS-2$
					+ jobs.ui(() -> viewer() == null ? 0 : viewer().getEditPartRegistry().size()) + " parts)"; //$NON-NLS-1$
		return jobs.ui(() -> {
			// The viewer's control gets the focus before the single selection is made.
			viewer().getControl().setFocus();
			viewer().deselectAll();
			viewer().select((EditPart) viewer().getEditPartRegistry().get(element));
			return null;
		});
	}

	/** A point in the details section, right of its objects, scrolled into view (in the viewer's control). */
	private Point besideObjects()
	{
		return besideObjects(jobs.details());
	}

	/** A point in the section, right of its objects, scrolled into view (in the viewer's control). */
	private Point besideObjects(IElement section)
	{
		// Scrolls the section into view, so the bounds below lie in the visible area.
		viewer().reveal((EditPart) viewer().getEditPartRegistry().get(section));
		Rectangle r = bounds(section);
		int x = r.x;
		// x becomes the right-most edge among the section's children that have parts. Children
		// without a part are skipped, since bounds would fail on them.
		for (Object o : section.getChildren())
			if (viewer().getEditPartRegistry().get(o) != null)
				x = Math.max(x, bounds(o).right());
		org.eclipse.swt.graphics.Rectangle visible = viewer().getControl().getBounds();
		// The point is 30 pixels right of the last object and at the section's middle height, each
		// kept at least 20 pixels inside the control. For example, a right edge of 400 in a
		// control 350 wide gives x = min(430, 330) = 330.
		return new Point(Math.min(x + 30, visible.width - 20), Math.min(r.y + r.height / 2, visible.height - 20));
	}

	private void mouse(int type, int x, int y, int count)
	{
		Event e = new Event();
		e.x = x;
		e.y = y;
		// Button 1 on down and up, and none on a move. The stateMask carries BUTTON1 only on
		// MouseUp, because SWT reports the state from before the event, when the button was still
		// held.
		e.button = type == SWT.MouseMove ? 0 : 1;
		e.count = count;
		e.stateMask = type == SWT.MouseUp ? SWT.BUTTON1 : 0;
		// Delivered straight to the control's listeners, with no real pointer involved.
		viewer().getControl().notifyListeners(type, e);
	}

	/** A double click on a text object opens its in-place editor; typed keys and a click beside it change the report's text. */
	String textEdit() throws Exception
	{
		ITextElement text = jobs.ui(this::text);
		String fault = text == null ? "no text object" : shown(text); //$NON-NLS-1$
		if (fault != null)
			return fault;
		String before = jobs.ui(() -> text.getText());
		jobs.ui(() -> {
			Rectangle r = bounds(text);
			// Five pixels in from the object's left edge, at its middle height, so the clicks land
			// inside it.
			int x = r.x + 5, y = r.y + r.height / 2;
			// The order SWT sends for a real double click: a first down and up with count 1, then
			// down, DoubleClick and up with count 2.
			mouse(SWT.MouseMove, x, y, 0);
			mouse(SWT.MouseDown, x, y, 1);
			mouse(SWT.MouseUp, x, y, 1);
			mouse(SWT.MouseDown, x, y, 2);
			mouse(SWT.MouseDoubleClick, x, y, 2);
			mouse(SWT.MouseUp, x, y, 2);
			return null;
		});
		AtomicReference<Frame> embedded = new AtomicReference<Frame>();
		if (!jobs.waitFor(() -> {
			// The in-place editor is an embedded AWT frame under the viewer's control; it is
			// looked up anew on each poll until it appears.
			embedded.set(frame((Composite) viewer().getControl()));
			return embedded.get() != null;
		}))
			return "no in-place editor after a double click"; //$NON-NLS-1$
		AtomicReference<Component> pane = new AtomicReference<Component>();
		// Swing components are read and changed on the AWT event thread only, hence invokeAndWait.
		EventQueue.invokeAndWait(() -> pane.set(textPane(embedded.get())));
		if (pane.get() == null)
			return "no text pane in the in-place editor"; //$NON-NLS-1$
		// typed as the pane's key-typed action types (AWT hands key events only to a focused window, which Xvfb has not)
		AtomicReference<String> typed = new AtomicReference<String>();
		EventQueue.invokeAndWait(() -> {
			((JTextComponent) pane.get()).replaceSelection("XY"); //$NON-NLS-1$
			typed.set(((JTextComponent) pane.get()).getText());
		});
		String clicked = jobs.ui(() -> { // a click on the section beside the text commits the edit
			Point p = besideObjects();
			mouse(SWT.MouseMove, p.x, p.y, 0);
			mouse(SWT.MouseDown, p.x, p.y, 1);
			mouse(SWT.MouseUp, p.x, p.y, 1);
			return p + " on " + viewer().findObjectAt(p); //$NON-NLS-1$
		});
		// Passes only with XY at the end of the old text, that is, when the in-place editor opens
		// with the caret after the text. The text is looked up again on each poll.
		if (!jobs.waitFor(() -> text() != null && text().getText().equals(before + "XY"))) //$NON-NLS-1$
			return "the text is '" + jobs.ui(() -> text() == null ? null : text().getText()) + "', not '" + before + "XY' (typed '" + typed.get() + "', a click at " + clicked + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// Committing must also close the in-place editor: no embedded frame may remain.
		return jobs.waitFor(() -> frame((Composite) viewer().getControl()) == null) ? null : "the in-place editor stays open"; //$NON-NLS-1$
	}

	/** The AWT frame of an embedded (in-place editor) composite under the control, if any. */
	static Frame frame(Composite parent)
	{
		for (Control c : parent.getChildren())
		{
			if ((c.getStyle() & SWT.EMBEDDED) != 0 && !c.isDisposed() && SWT_AWT.getFrame((Composite) c) != null)
				return SWT_AWT.getFrame((Composite) c);
			if (c instanceof Composite && frame((Composite) c) != null)
				return frame((Composite) c);
		}
		return null;
	}

	/**
	 * Depth-first, the first JTextComponent found; call it on the AWT event thread.
	 */
	static Component textPane(Container parent)
	{
		for (Component c : parent.getComponents())
		{
			if (c instanceof JTextComponent)
				return c;
			if (c instanceof Container && textPane((Container) c) != null)
				return textPane((Container) c);
		}
		return null;
	}

	/** The layout page's context menu on a selected text object shows the editor's commands; its Delete removes the text. */
	String contextMenu() throws Exception
	{
		ITextElement text = jobs.ui(this::text);
		String fault = text == null ? "no text object" : shown(text); //$NON-NLS-1$
		if (fault != null)
			return fault;
		List<String> labels = new ArrayList<String>();
		MenuItem delete = jobs.ui(() -> {
			// Without a menu, delete is null and labels stay empty, so the check below reports an
			// empty menu.
			Menu menu = viewer().getControl().getMenu();
			if (menu == null)
				return null;
			// Show is sent by hand, so menus that fill their items when shown have them before
			// they are read.
			menu.notifyListeners(SWT.Show, new Event());
			MenuItem found = null;
			for (MenuItem item : menu.getItems())
			{
				// Drops the mnemonic marks and the accelerator after the tab; for example
				// "&Delete\tDel" becomes "Delete".
				String label = item.getText().replace("&", "").split("\t")[0]; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				labels.add(label);
				if ("Delete".equals(label)) //$NON-NLS-1$
					found = item;
			}
			return found;
		});
		// Copy and Formatting Expert are checked before Delete, so a menu missing either fails
		// even when Delete is there.
		if (!labels.contains("Copy") || !labels.contains("Formatting Expert")) //$NON-NLS-1$ //$NON-NLS-2$
			return "the menu shows " + labels; //$NON-NLS-1$
		if (delete == null)
			return "no Delete in " + labels; //$NON-NLS-1$
		jobs.ui(() -> {
			// Selection runs the item, and the Hide that follows lets the menu's hide handling
			// run, as after a real pick.
			delete.notifyListeners(SWT.Selection, new Event());
			delete.getParent().notifyListeners(SWT.Hide, new Event());
			return null;
		});
		return jobs.waitFor(() -> !jobs.details().getChildren().contains(text)) ? null : "Delete from the menu left the text"; //$NON-NLS-1$
	}

	/** The layout page's context menu on the selected text lists each entry once, in its submenus too. */
	String contextMenuOnce() throws Exception
	{
		ITextElement text = jobs.ui(this::text);
		String fault = text == null ? "no text object" : shown(text); //$NON-NLS-1$
		if (fault != null)
			return fault;
		List<String> labels = new ArrayList<String>();
		String twice = jobs.ui(() -> {
			Menu menu = viewer().getControl().getMenu();
			String found = menu == null ? "no menu" : twice(menu, labels); //$NON-NLS-1$
			// Hide is sent even when a duplicate was found, so the menu is left closed.
			if (menu != null)
				menu.notifyListeners(SWT.Hide, new Event());
			return found;
		});
		// Also fails when Copy is missing; the message then reads "null twice in …".
		return twice == null && labels.contains("Copy") ? null : twice + " twice in " + labels; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The menu shown, its labels added; the first label listed twice in it or in a submenu, else null. */
	private static String twice(Menu menu, List<String> labels)
	{
		// Each menu, submenus included, is shown before its items are read.
		menu.notifyListeners(SWT.Show, new Event());
		// seen holds only this menu's labels, so a label may appear once in a menu and again in
		// its submenu. labels collects them all.
		List<String> seen = new ArrayList<String>();
		for (MenuItem item : menu.getItems())
		{
			String label = item.getText().replace("&", "").split("\t")[0]; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			labels.add(label);
			// Empty labels, such as separators have, never count as duplicates.
			if (!label.isEmpty() && seen.contains(label))
				return label;
			seen.add(label);
			String inner = item.getMenu() == null ? null : twice(item.getMenu(), labels);
			if (inner != null)
				return inner;
		}
		return null;
	}

	/** Ctrl with the mouse wheel on the reading page zooms it in, and back out. */
	String readingZoom() throws Exception
	{
		jobs.ui(() -> {
			jobs.editor.setActiveEditor("com.torvevia.crystalreports.designer.readingpage.ReadingPage"); //$NON-NLS-1$
			return null;
		});
		if (!jobs.waitFor(() -> jobs.editor.getActiveEditorPage().getClass().getName().endsWith(".ReadingPage") && viewer() != null)) //$NON-NLS-1$
			return "not on the reading page"; //$NON-NLS-1$
		// The zoom manager comes from the editor, not from the viewer.
		ZoomManager zoom = jobs.ui(() -> (ZoomManager) jobs.editor.getAdapter(ZoomManager.class));
		double before = jobs.ui(() -> zoom.getZoom());
		double[] after = new double[2];
		for (int i = 0; i < 2; i++)
		{
			// +3 scrolls up to zoom in, then -3 zooms out. The check asks only for a drop below
			// the zoomed-in value, not a return to the start.
			int count = i == 0 ? 3 : -3;
			after[i] = jobs.ui(() -> {
				Event e = new Event();
				// Ctrl in the stateMask is what makes the wheel zoom.
				e.stateMask = SWT.CTRL;
				e.count = count;
				e.x = 20;
				e.y = 20;
				viewer().getControl().notifyListeners(SWT.MouseVerticalWheel, e);
				return zoom.getZoom();
			});
		}
		return after[0] > before && after[1] < after[0] ? null : "Ctrl+wheel took the zoom from " + before + " to " + after[0] + " and " + after[1]; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** The palette's Chart entry, then a click in the details section: a chart in the section. */
	String paletteChart() throws Exception
	{
		// The details are selected on the layout page first, so the palette click lands in a shown
		// section.
		String fault = shown(jobs.ui(() -> jobs.details()));
		if (fault != null)
			return fault;
		String clicked = paletteClick(UIBaseResources.editor_palette_chart);
		if (clicked == null)
			return "no " + UIBaseResources.editor_palette_chart + " in the layout palette"; //$NON-NLS-1$ //$NON-NLS-2$
		return jobs.waitFor(() -> {
			for (Object o : jobs.details().getChildren())
				if (o instanceof ChartElement)
					return true;
			return false;
		}) ? null : "no chart in " + jobs.ui(() -> jobs.details().getChildren()) + " after " + clicked; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The first group footer's section (in the UI thread). */
	private IElement groupFooter()
	{
		// The first area group and the first section of its footer; this fails when the report has
		// no group.
		AreaGroupElement group = (AreaGroupElement) jobs.editor.getMainDocument().getAreaGroupContainer().getChildren().get(0);
		return group.getFooter().getChildren().get(0);
	}

	/** The summary field objects of the field in the first group footer (in the UI thread). */
	private int footerSummaries(String field)
	{
		int count = 0;
		// Counts only summaries whose formula form holds the field; other summaries in the footer
		// are ignored.
		for (Object o : groupFooter().getChildren())
			if (o instanceof IFieldObjectElement && ((IFieldObjectElement) o).getFieldElement() instanceof SummaryElement
					&& ((IFieldObjectElement) o).getFieldElement().getFormulaForm().contains(field))
				count++;
		return count;
	}

	/**
	 * The palette's Summary entry (a summary of no field), then a click in the first group footer: one more summary
	 * of the document's first summarizable field in that footer.
	 */
	String paletteSummary() throws Exception
	{
		String fault = shown(jobs.ui(this::groupFooter));
		if (fault != null)
			return fault;
		// The field that a summary made from the palette, with no field chosen, is expected to
		// summarize.
		String field = jobs.ui(() -> DefaultFields.getSummarizableElement(jobs.editor.getMainDocument()).getFormulaForm());
		int before = jobs.ui(() -> footerSummaries(field));
		// Tool and click run in one uiIdle call, so no modal operation runs between them.
		String clicked = jobs.uiIdle(() -> paletteTool(UIBaseResources.editor_palette_summary) ? besideClick(groupFooter()) : null);
		if (clicked == null)
			return "no " + UIBaseResources.editor_palette_summary + " in the layout palette"; //$NON-NLS-1$ //$NON-NLS-2$
		// Exactly one more; two new summaries also fail.
		return jobs.waitFor(() -> footerSummaries(field) == before + 1) ? null
				: before + " summaries of " + field + " in the group footer stayed " + jobs.ui(() -> footerSummaries(field)) + " after " + clicked; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** The palette's entry with the label, then a click in the shown details section beside its objects (no modal operation running); null without the entry. */
	String paletteClick(String label) throws Exception
	{
		return jobs.uiIdle(() -> paletteTool(label) ? besideClick() : null);
	}

	/** Makes the palette's entry with the label the active tool (in the UI thread); false without the entry. */
	boolean paletteTool(String label)
	{
		// A viewer without a palette gives false.
		PaletteViewer palette = viewer().getEditDomain().getPaletteViewer();
		ToolEntry tool = palette == null ? null : entry(palette.getPaletteRoot(), label);
		if (tool != null)
			palette.setActiveTool(tool);
		return tool != null;
	}

	/** A click in the shown details section beside its objects (in the UI thread). */
	String besideClick()
	{
		return besideClick(jobs.details());
	}

	/** A click in the shown section beside its objects (in the UI thread). */
	private String besideClick(IElement section)
	{
		Point p = besideObjects(section);
		mouse(SWT.MouseMove, p.x, p.y, 0);
		mouse(SWT.MouseDown, p.x, p.y, 1);
		mouse(SWT.MouseUp, p.x, p.y, 1);
		return "a click at " + p + " on " + viewer().findObjectAt(p); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Depth-first through nested containers; the first ToolEntry whose label matches exactly.
	 */
	private static ToolEntry entry(PaletteContainer container, String label)
	{
		for (Object o : container.getChildren())
		{
			if (o instanceof ToolEntry && label.equals(((ToolEntry) o).getLabel()))
				return (ToolEntry) o;
			if (o instanceof PaletteContainer && entry((PaletteContainer) o, label) != null)
				return entry((PaletteContainer) o, label);
		}
		return null;
	}
}
