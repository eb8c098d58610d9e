package com.torvevia.crystalreports.workbench.editorjobs;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.commands.AddGroupCommand;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.elements.IAbstractFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.IBoxElement;
import com.torvevia.crystalreports.designer.core.elements.ILineElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaElement;
import com.torvevia.crystalreports.designer.core.elements.design.DefaultElementSettings;
import com.torvevia.crystalreports.designer.core.elements.design.DesignElementFactory;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.parameter.StaticParameterElement;
import com.torvevia.crystalreports.designer.layout.figures.LabelBasedReportObjectFigure;
import com.torvevia.crystalreports.designer.reporteditlib.figures.AbstractAreaFigure;
import com.torvevia.crystalreports.designer.reporteditlib.figures.GroupingFieldLabel;
import com.torvevia.crystalreports.designer.reporteditlib.parts.AbstractAreaPart;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.text.JTextComponent;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.ide.IDE;

/**
 * The layout page's jobs, each on a report of its own: a new text object's typed text in a font
 * that draws, the toolbar's zoom box on the layout and reading pages, a section from the section tool
 * with a height, and resize, move and creation drags of the mouse; the side bar's area names and field objects'
 * aligned text.
 */
class LayoutJobs
{
	private static final String LAYOUT = "com.torvevia.crystalreports.designer.layout.LayoutPage"; //$NON-NLS-1$

	private final EditorJobs jobs;

	LayoutJobs(EditorJobs jobs)
	{
		this.jobs = jobs;
	}

	private interface Job
	{
		String run(GraphicalViewer viewer) throws Exception;
	}

	/** Runs the job on a copy of the jobs' report shown on its layout page; closes it after. */
	private String onLayout(String name, Job job) throws Exception
	{
		File rpt = new File(System.getProperty("editorjobs.rpt")); //$NON-NLS-1$
		File copy = new File(rpt.getParentFile(), name);
		// The copy is overwritten on each run, which leaves the jobs' report itself untouched.
		Files.copy(rpt.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		CrystalReportsEditor before = jobs.editor;
		jobs.editor = jobs.ui(() -> (CrystalReportsEditor) IDE.openEditorOnFileStore(jobs.page(), EFS.getLocalFileSystem().getStore(new Path(copy.getPath()))));
		try
		{
			// The job waits for an active page before switching to the layout page.
			if (!jobs.waitFor(() -> jobs.editor.getActiveEditorPage() != null))
				return "no page of " + name + " became active"; //$NON-NLS-1$ //$NON-NLS-2$
			jobs.ui(() -> {
				jobs.editor.getSite().getShell().forceActive();
				jobs.editor.setActiveEditor(LAYOUT);
				return null;
			});
			// The layout page counts as ready only once the details have a part in its viewer.
			if (!jobs.waitFor(() -> viewer() != null && viewer().getEditPartRegistry().get(jobs.details()) != null))
				return "no layout page"; //$NON-NLS-1$
			return job.run(jobs.ui(this::viewer));
		}
		finally
		{
			// The previous editor is restored even when the job fails. The copy is closed without
			// saving.
			CrystalReportsEditor made = jobs.editor;
			jobs.editor = before;
			jobs.ui(() -> jobs.page().closeEditor(made, false));
		}
	}

	private GraphicalViewer viewer()
	{
		return jobs.editor.getActiveEditorPage().getAdapter(GraphicalViewer.class);
	}

	/** The details' objects of the type, in the UI thread. */
	private <T> List<T> inDetails(Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Object o : jobs.details().getChildren())
			if (type.isInstance(o))
				found.add(type.cast(o));
		return found;
	}

	/** A new text object from the palette, typed into in place: its text is in the report's default font. */
	String newText() throws Exception
	{
		return onLayout("NewText.rpt", viewer -> { //$NON-NLS-1$
			// Texts are counted before the click, so the new text is the one at this index.
			int texts = jobs.ui(() -> inDetails(ITextElement.class).size());
			// the tool finds the editor through the active window (no window manager under Xvfb makes it active), and
			// the in-place editor opens in an enabled one: the tool armed and the click made in a UI turn that finds the
			// window active and no modal operation (a page validation, with the window disabled) running
			AtomicReference<String> clicked = new AtomicReference<String>();
			if (!jobs.waitForIdle(() -> {
				jobs.editor.getSite().getShell().forceActive();
				// Returning false makes waitForIdle try again on a later idle turn.
				if (org.eclipse.ui.PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null || !jobs.editor.getSite().getShell().isEnabled())
					return false;
				PagesJobs pages = new PagesJobs(jobs);
				clicked.set(pages.paletteTool(UIBaseResources.editor_palette_text) ? pages.besideClick() : "no text tool in the palette"); //$NON-NLS-1$
				return true;
			}))
				return "the workbench window is not active and enabled"; //$NON-NLS-1$
			AtomicReference<Component> pane = new AtomicReference<Component>();
			// The job tries up to 300 times, 100 ms apart, which is about 30 seconds. The frame is
			// read on the SWT thread and the pane on the AWT event thread.
			for (int i = 0; i < 300 && pane.get() == null; i++)
			{
				Frame frame = jobs.ui(() -> PagesJobs.frame((Composite) viewer.getControl()));
				if (frame != null)
					EventQueue.invokeAndWait(() -> pane.set(PagesJobs.textPane(frame)));
				Thread.sleep(100);
			}
			if (pane.get() == null)
				return "no in-place editor after " + clicked.get(); //$NON-NLS-1$
			EventQueue.invokeAndWait(() -> ((JTextComponent) pane.get()).replaceSelection("New")); //$NON-NLS-1$
			jobs.uiIdle(() -> new PagesJobs(jobs).besideClick()); // a click beside commits the edit
			if (!jobs.waitFor(() -> inDetails(ITextElement.class).size() > texts && inDetails(ITextElement.class).get(texts).getText().equals("New"))) //$NON-NLS-1$
				return "no new text 'New' in " + jobs.ui(() -> inDetails(ITextElement.class)); //$NON-NLS-1$
			return jobs.ui(() -> {
				ITextElement text = inDetails(ITextElement.class).get(texts);
				String font = text.getTextPropertyManager().getDefaultFontName() + " " + text.getTextPropertyManager().getDefaultFontSize(); //$NON-NLS-1$
				// The expected default is the font name followed by its size as a float.
				return "Arial 10.0".equals(font) ? null : "the new text is in " + font; //$NON-NLS-1$ //$NON-NLS-2$
			});
		});
	}

	/** 200% picked in the toolbar's zoom box scales the layout page, then the reading page. */
	String zoomBox() throws Exception
	{
		return onLayout("ZoomBox.rpt", viewer -> { //$NON-NLS-1$
			for (String page : new String[] { LAYOUT, "com.torvevia.crystalreports.designer.readingpage.ReadingPage" }) //$NON-NLS-1$
			{
				jobs.ui(() -> {
					jobs.editor.setActiveEditor(page);
					return null;
				});
				// The job waits until the page just asked for is active and shows a viewer. The
				// zoom is read from that page's viewer.
				if (!jobs.waitFor(() -> jobs.editor.getActiveEditorPage().getClass().getName().equals(page) && viewer() != null))
					return "not on " + page; //$NON-NLS-1$
				String fault = jobs.ui(() -> {
					ZoomManager zoom = ((ScalableRootEditPart) viewer().getRootEditPart()).getZoomManager();
					List<Control> controls = new ArrayList<Control>();
					jobs.controls(jobs.editor.getSite().getShell(), controls);
					for (Control c : controls)
						if (c instanceof Combo && ((Combo) c).indexOf("200%") >= 0) //$NON-NLS-1$
						{
							((Combo) c).select(((Combo) c).indexOf("200%")); //$NON-NLS-1$
							// Combo.select does not send a Selection event, so the zoom box's
							// listeners are notified by hand.
							c.notifyListeners(SWT.Selection, new Event());
							return zoom.getZoomAsText().equals("200%") ? null : "200% in the zoom box left " + page + " at " + zoom.getZoomAsText(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						}
					return "no zoom box with 200% on " + page; //$NON-NLS-1$
				});
				if (fault != null)
					return fault;
			}
			return null;
		});
	}

	/** The section tool clicked in the details adds a section that has a height. */
	String newSection() throws Exception
	{
		return onLayout("NewSection.rpt", viewer -> { //$NON-NLS-1$
			// A second child of the detail area counts as the new section, so the area is expected
			// to start with one section.
			AreaElement area = jobs.ui(() -> jobs.editor.getMainDocument().lookup("detail", ElementLookups.areaByName)); //$NON-NLS-1$
			String clicked = new PagesJobs(jobs).paletteClick(UIBaseResources.editor_palette_section);
			if (!jobs.waitFor(() -> area.getChildren().size() > 1))
				return "no new section after " + clicked; //$NON-NLS-1$
			return jobs.ui(() -> {
				// Every child of the area is expected to be a SectionElement.
				for (Object o : area.getChildren())
					if (((SectionElement) o).getHeight() <= 0)
						return o + " has the height " + ((SectionElement) o).getHeight(); //$NON-NLS-1$
				return null;
			});
		});
	}

	/**
	 * Mouse drags on the details as the layout page's canvas gets them, none of which may start a native drag:
	 * the selected text's right handle dragged 60 pixels widens it that much, the selected text dragged 50 pixels
	 * moves it that far, the line tool dragged 200 pixels makes a line that long. A changed object is a new
	 * element, so the text is looked up by its name.
	 */
	String mouseDrags() throws Exception
	{
		return onLayout("MouseDrags.rpt", viewer -> { //$NON-NLS-1$
			String name = jobs.ui(() -> {
				int right = 0;
				for (IReportObjectElement o : inDetails(IReportObjectElement.class))
					right = Math.max(right, o.getLeft() + o.getWidth());
				// The text goes 150 units past the rightmost object already in the details, so its
				// handles and drags land on nothing else. It is 1000 wide and 200 high.
				EditorCommandFactory.createAddCommand(DefaultElementSettings.createSafeDefaults(jobs.editor.getMainDocument()).getDefaultTextElement("Drag"), //$NON-NLS-1$
						new Rectangle(right + 150, 0, 1000, 200), jobs.details()).execute();
				// The new text is taken as the last text among the details' children.
				return inDetails(ITextElement.class).get(inDetails(ITextElement.class).size() - 1).getName();
			});
			Callable<IReportObjectElement> text = () -> jobs.editor.getMainDocument().lookup(name, ElementLookups.reportObjectByName);
			// This keeps the width and left from before the drags. Each later lookup returns the
			// element as it is now.
			IReportObjectElement before = jobs.ui(text);
			Point handle = new Point();
			if (!jobs.waitFor(() -> { // the right handle of the selected text sits beside it
				Rectangle r = selected(viewer, text.call());
				// The scan runs up to 10 pixels past the text's right edge. The r.x > 0 test skips
				// the scan while the text has no part and selected gives (0, 0, 0, 0), so the wait
				// simply tries again.
				for (handle.setLocation(r.right(), r.y + r.height / 2); r.x > 0 && handle.x < r.right() + 10; handle.x++)
					if (viewer.findHandleAt(handle) != null)
						return true;
				return false;
			}))
				return "no handle right of the selected text at " + handle; //$NON-NLS-1$
			String fault = jobs.ui(() -> drag(viewer, handle.x, handle.y, 60));
			// The width is compared in twips at the current zoom, allowing 8 pixels either way for
			// handle offset and snapping.
			if (fault == null && !jobs.waitFor(() -> Math.abs(text.call().getWidth() - before.getWidth() - twips(viewer, 60)) <= twips(viewer, 8)))
				return "the handle dragged 60 pixels took the width from " + before.getWidth() + " to " + jobs.ui(text).getWidth(); //$NON-NLS-1$ //$NON-NLS-2$
			Rectangle r = new Rectangle();
			// The widened text is a new element, so the wait lasts until it has a part again and
			// its bounds are known.
			if (fault == null && !jobs.waitFor(() -> r.setBounds(selected(viewer, text.call())).x > 0))
				return "the widened text does not show"; //$NON-NLS-1$
			// Once a step has failed, no later drag is made. The first fault is the one returned
			// at the check below.
			fault = fault != null ? fault : jobs.ui(() -> drag(viewer, r.getCenter().x, r.getCenter().y, 50));
			if (fault == null && !jobs.waitFor(() -> Math.abs(text.call().getLeft() - before.getLeft() - twips(viewer, 50)) <= twips(viewer, 8)))
				return "the text dragged 50 pixels moved from " + before.getLeft() + " to " + jobs.ui(text).getLeft(); //$NON-NLS-1$ //$NON-NLS-2$
			// Lines are counted before the drag, so the new line is the one at this index.
			int lines = jobs.ui(() -> inDetails(ILineElement.class).size());
			Rectangle details = jobs.ui(() -> bounds(viewer, jobs.details()));
			// If the line tool is not in the palette, fault stays null and the job fails at the
			// wait for a new line.
			if (fault == null && jobs.ui(() -> new PagesJobs(jobs).paletteTool(UIBaseResources.editor_palette_line)))
				fault = jobs.ui(() -> drag(viewer, details.x + 20, details.y + details.height / 2, 200));
			if (fault != null)
				return fault;
			if (!jobs.waitFor(() -> inDetails(ILineElement.class).size() > lines))
				return "no line from the line tool's drag"; //$NON-NLS-1$
			return jobs.ui(() -> {
				int line = inDetails(ILineElement.class).get(lines).getWidth();
				return Math.abs(line - twips(viewer, 200)) <= twips(viewer, 8) ? null : "the line tool dragged 200 pixels made a line " + line + " wide"; //$NON-NLS-1$ //$NON-NLS-2$
			});
		});
	}

	/** The box tool dragged 200 pixels right and 40 down from a point of the details makes a box that size in the details. */
	String boxDrag() throws Exception
	{
		return onLayout("BoxDrag.rpt", viewer -> { //$NON-NLS-1$
			Rectangle details = jobs.ui(() -> bounds(viewer, jobs.details()));
			String fault = jobs.ui(() -> new PagesJobs(jobs).paletteTool(UIBaseResources.editor_palette_box)
					? drag(viewer, details.x + 20, details.y + 5, 200, 40) : "no box in the palette"); //$NON-NLS-1$
			if (fault != null)
				return fault;
			if (!jobs.waitFor(() -> !inDetails(IBoxElement.class).isEmpty()))
				return "no box in the details from the box tool's drag"; //$NON-NLS-1$
			return jobs.ui(() -> {
				IBoxElement box = inDetails(IBoxElement.class).get(0);
				return Math.abs(box.getWidth() - twips(viewer, 200)) <= twips(viewer, 8) && Math.abs(box.getHeight() - twips(viewer, 40)) <= twips(viewer, 8)
						? null : "the box tool dragged 200 by 40 pixels made a box " + box.getWidth() + " by " + box.getHeight(); //$NON-NLS-1$ //$NON-NLS-2$
			});
		});
	}

	/**
	 * In a report with two nested groups, each area's name shows in the side bar beside the area's sections on the
	 * canvas (a group's header and footer each beside their own), and a click on the name selects that area.
	 */
	String areaLabels() throws Exception
	{
		return onLayout("AreaLabels.rpt", viewer -> { //$NON-NLS-1$
			jobs.ui(() -> {
				for (int i = 0; i < 2; i++)
					new AddGroupCommand(DefaultElementSettings.createSafeDefaults(jobs.editor.getMainDocument()).getDefaultGroupElement(), jobs.editor.getMainDocument()).execute();
				return null;
			});
			List<String> shown = new ArrayList<String>(), not = new ArrayList<String>();
			if (!jobs.waitFor(() -> {
				// Both lists are cleared on each try, so only the last layout counts.
				shown.clear();
				not.clear();
				for (Object part : viewer.getEditPartRegistry().values())
					if (part instanceof AbstractAreaPart)
					{
						List<Label> names = new ArrayList<Label>();
						// Grouping field labels are Labels too, but they are not area names, so
						// they are left out.
						for (Object c : ((AbstractAreaFigure) ((AbstractAreaPart) part).getFigure()).getPixelLayer().getChildren())
							if (c instanceof Label && !(c instanceof GroupingFieldLabel))
								names.add((Label) c);
						for (int i = 0; i < names.size(); i++)
						{
							// The first name goes with getArea(true), and any later one with
							// getArea(false).
							IAreaElement area = ((AbstractAreaPart) part).getArea(i == 0);
							FigureCanvas canvas = (FigureCanvas) viewer.getControl(); // scrolled to the area, as a user would
							// The canvas is scrolled so that the area's first section is on screen
							// before its bounds are taken.
							canvas.scrollTo(0, canvas.getViewport().getViewLocation().y + bounds(viewer, area.getChildren().get(0)).y);
							Rectangle sections = null;
							for (Object section : area.getChildren())
								sections = sections == null ? bounds(viewer, section) : sections.union(bounds(viewer, section));
							Point name = absolute(names.get(i), names.get(i).getBounds()).getCenter();
							(names.get(i).isVisible() && sections != null && name.y >= sections.y && name.y < sections.bottom()
									&& viewer.findObjectAt(name) == part ? shown : not).add(area.getDisplayName());
						}
					}
				// At least 9 names must show, with none misplaced or not selecting its area.
				return shown.size() >= 9 && not.isEmpty();
			}))
				return "the names " + shown + " show beside their areas, and select them, but not " + not; //$NON-NLS-1$
			return null;
		});
	}

	/** A parameter's field object in the details, aligned right and then centred: its text shows at the right and in the middle of its frame. */
	String fieldAlign() throws Exception
	{
		return onLayout("FieldAlign.rpt", viewer -> { //$NON-NLS-1$
			FieldElement parameter = jobs.ui(() -> {
				// Parameters are snapshotted so the one added next can be told apart from these.
				List<Object> before = new ArrayList<Object>(jobs.editor.getMainDocument().getParameterContainer().getChildren());
				EditorCommandFactory.createAddCommand(StaticParameterElement.create(null, jobs.editor.getMainDocument().getParameterContainer())).execute();
				for (Object o : jobs.editor.getMainDocument().getParameterContainer().getChildren())
					if (!before.contains(o))
					{
						// The field object goes at the details' origin, 1900 wide and 230 high.
						EditorCommandFactory.createAddCommand(DesignElementFactory.createFieldObjectElement((FieldElement) o), new Rectangle(0, 0, 1900, 230), jobs.details()).execute();
						return (FieldElement) o;
					}
				return null;
			});
			Callable<IAbstractFieldObjectElement> field = () -> {
				for (IAbstractFieldObjectElement o : inDetails(IAbstractFieldObjectElement.class))
					if (o.getFieldElement().getFormulaForm().equals(parameter.getFormulaForm()))
						return o;
				return null;
			};
			for (String align : new String[] { "alignRight", "alignCenter" }) //$NON-NLS-1$ //$NON-NLS-2$
			{
				if (!jobs.selectOnLayout(jobs.ui(field)) || !new StyleJobs(jobs).run("com.crystalreports.commands.toggle.style", "com.crystalreports.commands.toggle.style.type", align)) //$NON-NLS-1$ //$NON-NLS-2$
					return align + " is not enabled for the field object"; //$NON-NLS-1$
				Rectangle frame = new Rectangle(), text = new Rectangle();
				if (!jobs.waitFor(() -> {
					GraphicalEditPart part = (GraphicalEditPart) viewer.getEditPartRegistry().get(field.call());
					if (part == null)
						return false;
					Label label = ((LabelBasedReportObjectFigure) part.getFigure()).getLabel();
					frame.setBounds(bounds(viewer, part.getModel()));
					text.setBounds(absolute(label, label.getTextBounds()));
					int off = align.equals("alignRight") ? frame.right() - text.right() : frame.getCenter().x - text.getCenter().x; //$NON-NLS-1$
					// The text must start inside its frame and sit within 3 pixels of the frame's
					// right edge or centre.
					return frame.contains(text.getLeft()) && Math.abs(off) <= 3;
				}))
					return align + " shows the field's text at " + text + " in its frame " + frame; //$NON-NLS-1$ //$NON-NLS-2$
			}
			return null;
		});
	}

	/** The rectangle in the figure's coordinates, on the canvas. */
	private static Rectangle absolute(Label figure, Rectangle r)
	{
		// translateToAbsolute changes its argument, so the label's own bounds are copied first.
		Rectangle copy = r.getCopy();
		figure.translateToAbsolute(copy);
		return copy;
	}

	/** The element selected, and its bounds on the canvas with the handles laid out; (0, 0, 0, 0) while it has no part. */
	private static Rectangle selected(GraphicalViewer viewer, Object element)
	{
		EditPart part = (EditPart) viewer.getEditPartRegistry().get(element);
		if (part == null)
			return new Rectangle();
		// The job selects only when the element is unselected, so polling does not keep resetting
		// the selection.
		if (part.getSelected() == EditPart.SELECTED_NONE)
			viewer.select(part);
		return bounds(viewer, element);
	}

	/** The element's bounds on the canvas, laid out first. */
	private static Rectangle bounds(GraphicalViewer viewer, Object element)
	{
		GraphicalEditPart part = (GraphicalEditPart) viewer.getEditPartRegistry().get(element);
		// Pending layout is flushed first, so the bounds read reflect the latest change.
		part.getFigure().getUpdateManager().performUpdate();
		Rectangle r = part.getFigure().getBounds().getCopy();
		part.getFigure().translateToAbsolute(r);
		return r;
	}

	/** The pixels on the layout page as twips of the report. */
	private static int twips(GraphicalViewer viewer, int pixels)
	{
		PrecisionDimension d = new PrecisionDimension(pixels, 0);
		((GraphicalEditPart) viewer.getContents()).getFigure().translateToRelative(d);
		return (int) Math.round(d.preciseWidth);
	}

	/**
	 * A drag of the first button dx pixels to the right from the point on the viewer's canvas, as SWT on GTK gives
	 * its listeners the events of a press where the pointer was put (a move there with the button already held, the
	 * press, the moves with the button held, past the drag threshold); at the press the drag source is asked to
	 * start, as SWT's drag detection would: a fault when it would start a native drag there.
	 */
	private static String drag(GraphicalViewer viewer, int x, int y, int dx) throws Exception
	{
		return drag(viewer, x, y, dx, 0);
	}

	/** The drag as above, dx pixels to the right and dy down. */
	private static String drag(GraphicalViewer viewer, int x, int y, int dx, int dy) throws Exception
	{
		Control canvas = viewer.getControl();
		// The pointer arrives with the button already in its state mask, as GTK reports it, before
		// the press itself, whose state mask is 0.
		mouse(canvas, SWT.MouseMove, x, y, SWT.BUTTON1);
		mouse(canvas, SWT.MouseDown, x, y, 0);
		DragSource source = (DragSource) canvas.getData(DND.DRAG_SOURCE_KEY);
		// The drag source's own listeners are asked whether a drag would start here, as SWT's drag
		// detection would ask them at the press. If doit stays true, the job reports a native drag
		// and returns before any move is sent.
		DragSourceEvent start = DataJobs.event(DragSourceEvent.class, DataJobs.dnd(source, source.getTransfer()[0].getSupportedTypes()[0], null, x, y));
		for (DragSourceListener l : source.getDragListeners())
			l.dragStart(start);
		if (start.doit)
			return "a native drag starts at " + x + "," + y + " on " + viewer.findObjectAt(new Point(x, y)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// There are four moves with the button held, and the last one ends on the target. Integer
		// division places them evenly: for dx 60 the x offsets are 15, 30, 45 and 60.
		for (int i = 1; i <= 4; i++)
			mouse(canvas, SWT.MouseMove, x + dx * i / 4, y + dy * i / 4, SWT.BUTTON1);
		mouse(canvas, SWT.MouseUp, x + dx, y + dy, SWT.BUTTON1);
		return null;
	}

	private static void mouse(Control canvas, int type, int x, int y, int state)
	{
		Event e = new Event();
		e.x = x;
		e.y = y;
		// Only a press or release carries button 1. Moves carry button 0, and their held button
		// shows only in the state mask.
		e.button = type == SWT.MouseMove ? 0 : 1;
		e.count = 1;
		e.stateMask = state;
		canvas.notifyListeners(type, e);
	}
}
