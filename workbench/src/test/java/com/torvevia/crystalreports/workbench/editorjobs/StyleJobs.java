package com.torvevia.crystalreports.workbench.editorjobs;

import com.torvevia.crystalreports.designer.actions.ToggleStyleHandler;
import com.torvevia.crystalreports.designer.core.IElementChangeListener;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ITextBasedElement;
import com.torvevia.crystalreports.designer.core.elements.ITextPropertyManager;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabGridConditionElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabSummaryElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabTextElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedCrossTabElement;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.layout.figures.crosstab.CrossTabFigure;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.swtutilities.FontProvider;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.definition.Alignment;
import com.dranetor.sdk.occa.report.definition.ICrossTabDefinition;
import com.dranetor.sdk.occa.report.definition.ITextObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.ui.views.properties.PropertySheetEntry;

/**
 * The style jobs on text objects selected on the layout page (italic, underline and alignment through the toggle
 * style command, the font name through the toolbar's font name box) and Pivot on a cross-tab the palette inserts.
 */
class StyleJobs
{
	/**
	 * The harness with the editor, the page, the UI thread and the waits.
	 */
	private final EditorJobs jobs;

	StyleJobs(EditorJobs jobs)
	{
		this.jobs = jobs;
	}

	/** The text object in the details section whose text holds the words (a style command replaces the element). */
	private ITextBasedElement text(String words)
	{
		// Callers look the object up again after each command instead of keeping the element.
		return new FormatJobs(jobs).text(words);
	}

	/** The editor made the active part again (the jobs before left another editor or a view active). */
	private void activate() throws Exception
	{
		jobs.ui(() -> {
			jobs.page().activate(jobs.editor);
			return null;
		});
	}

	/** A text object inserted in the details and selected on the layout page; false without a layout page. */
	private boolean insertAndSelect(String words, int top) throws Exception
	{
		activate();
		new FormatJobs(jobs).insertText(words, top);
		// Selects the element found after the insertion, not one held from before.
		return jobs.selectOnLayout(jobs.ui(() -> text(words)));
	}

	/** Runs the command (with its parameter) once it is enabled for the selection; false when it does not become enabled. */
	boolean run(String id, String parameter, String value) throws Exception
	{
		Command command = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(id);
		// Polled, because the command's enabled state follows the selection. It returns false
		// without running when the command never becomes enabled.
		if (!jobs.waitFor(() -> command.isEnabled()))
			return false;
		// Run through the active window's handler service on the UI thread. With no parameter it
		// is a plain ParameterizedCommand; otherwise the single parameter is set to the value.
		jobs.ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand(
				parameter == null ? new ParameterizedCommand(command, null) : ParameterizedCommand.generateCommand(command, Collections.singletonMap(parameter, value)), null));
		return true;
	}

	/** Italic, underline and centre alignment, each through the toggle style command on the selected text object. */
	String styles() throws Exception
	{
		if (!insertAndSelect("Styled", 2000)) //$NON-NLS-1$
			return "no layout page"; //$NON-NLS-1$
		List<String> faults = new ArrayList<String>();
		// checks.get(i) belongs to types[i], so the two lists must stay in the same order.
		List<Callable<Boolean>> checks = Arrays.asList(() -> text("Styled").getTextPropertyManager().getItalic(), //$NON-NLS-1$
				() -> text("Styled").getTextPropertyManager().getUnderline(), //$NON-NLS-1$
				() -> text("Styled").getTextPropertyManager().getHorizontalAlignment() == ITextPropertyManager.HorizontalAlignment.center); //$NON-NLS-1$
		String[] types = { "italic", "underline", "alignCenter" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (int i = 0; i < types.length; i++)
		{
			// Selected again before each command, since the one before replaced the element the
			// selection pointed at.
			jobs.selectOnLayout(jobs.ui(() -> text("Styled"))); //$NON-NLS-1$
			// A failure is recorded and the loop goes on, so all three styles are reported.
			if (!run("com.crystalreports.commands.toggle.style", "com.crystalreports.commands.toggle.style.type", types[i])) //$NON-NLS-1$ //$NON-NLS-2$
				faults.add(types[i] + " is not enabled"); //$NON-NLS-1$
			else if (!jobs.ui(checks.get(i)))
				faults.add(types[i] + " did not take"); //$NON-NLS-1$
		}
		return faults.isEmpty() ? null : faults.toString();
	}

	/** Another name picked in the toolbar's font name box becomes the selected text object's font. */
	String fontName() throws Exception
	{
		if (!insertAndSelect("Named", 2200)) //$NON-NLS-1$
			return "no layout page"; //$NON-NLS-1$
		String before = jobs.ui(() -> text("Named").getTextPropertyManager().getFontName()); //$NON-NLS-1$
		Combo box = null;
		// Up to 100 tries, 100 ms apart (about 10 s), for the toolbar to enable its box for the
		// selection.
		for (int i = 0; i < 100 && box == null; i++, Thread.sleep(100))
			box = jobs.ui(() -> {
				List<Control> controls = new ArrayList<Control>();
				jobs.controls(jobs.editor.getSite().getShell(), controls);
				for (Control c : controls) // the font name box: enabled, its items the font names
					if (c instanceof Combo && c.isEnabled() && Arrays.equals(((Combo) c).getItems(), FontProvider.getFontNames()))
						return (Combo) c;
				return null;
			});
		if (box == null)
			return "no enabled font name box in the toolbar"; //$NON-NLS-1$
		Combo names = box;
		String picked = jobs.ui(() -> {
			// Takes the first name unless it is the current font, then the second, so the pick
			// differs from before. This needs at least two names.
			int index = names.getItem(0).equals(before) ? 1 : 0;
			names.select(index);
			// A programmatic select sends no Selection event in SWT, so it is sent by hand.
			names.notifyListeners(SWT.Selection, new Event());
			return names.getItem(index);
		});
		// Read at once, with no wait: the change is expected to be made by the box's selection
		// handling.
		String after = jobs.ui(() -> text("Named").getTextPropertyManager().getFontName()); //$NON-NLS-1$
		return picked.equals(after) ? null : "picked " + picked + ", the font is " + after; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The font, size, styles and alignment of the text object with the words, as the editor holds them. */
	private String format(String words)
	{
		ITextPropertyManager text = text(words).getTextPropertyManager();
		// For example, "Courier New 14.0 bold italic " followed by the alignment. Each step's
		// state is compared as this string.
		return text.getFontName() + " " + text.getFontSize() + (text.getBold() ? " bold" : "") + (text.getItalic() ? " italic" : "") + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
				+ text.getHorizontalAlignment();
	}

	/** The size and alignment the text object with the words has, then as the Properties view and the toolbar show them. */
	private String[] shown(String words) throws Exception
	{
		return jobs.ui(() -> {
			ITextPropertyManager text = text(words).getTextPropertyManager();
			// The size is rounded, so 14.0 compares with the "14" the Properties view and size box
			// show.
			String has = "size " + Math.round(text.getFontSize()) + " " + text.getHorizontalAlignment(); //$NON-NLS-1$ //$NON-NLS-2$
			Tree tree = (Tree) ((PageBookView) jobs.page().findView(IPageLayout.ID_PROP_SHEET)).getCurrentPage().getControl();
			PropertySheetEntry size = FormatJobs.entry(tree.getItems(), PropertyIdentifier.fontSize.getDisplayName());
			PropertySheetEntry align = FormatJobs.entry(tree.getItems(), PropertyIdentifier.horizontalAlignment.getDisplayName());
			String box = null, right = null;
			List<Control> controls = new ArrayList<Control>();
			jobs.controls(jobs.editor.getSite().getShell(), controls);
			for (Control c : controls) // the size box: its items the usual point sizes
				if (c instanceof Combo && Arrays.asList(((Combo) c).getItems()).contains("72")) //$NON-NLS-1$
					box = ((Combo) c).getText();
			// Align Right is found by its tooltip matching StyleType.alignRight. When none is
			// found, right stays null and prints as "null", which never equals the object's own
			// "(right)" or "(not right)".
			for (IContributionItem item : jobs.editor.getEditorSite().getActionBars().getToolBarManager().getItems())
				if (item instanceof ActionContributionItem && ToggleStyleHandler.StyleType.alignRight.toString().equals(((ActionContributionItem) item).getAction().getToolTipText()))
					right = ((ActionContributionItem) item).getAction().isChecked() ? " " + ITextPropertyManager.HorizontalAlignment.right : " not " + ITextPropertyManager.HorizontalAlignment.right; //$NON-NLS-1$ //$NON-NLS-2$
			// shown[0] and shown[1] both read "size N alignment (right)" or "(not right)", so they
			// match only when the Properties view and Align Right agree with the object. shown[2]
			// is "size " plus the box's text.
			return new String[] { has + " (" + (text.getHorizontalAlignment() == ITextPropertyManager.HorizontalAlignment.right ? "" : "not ") + ITextPropertyManager.HorizontalAlignment.right + ")", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					"size " + (size == null ? null : size.getValueAsString()) + " " + (align == null ? null : align.getValueAsString()) + " (" + String.valueOf(right).trim() + ")", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
					"size " + box }; //$NON-NLS-1$
		});
	}

	/**
	 * Bold, italic, Courier New, size 14 and Align Right through the toolbar's commands on a selected text object
	 * (the Properties view open), then Undo, Redo, Undo, Undo: each takes back or makes again the last change; the
	 * Properties view, the toolbar's size box and its Align Right show the values the object then has, and the saved
	 * file holds them.
	 */
	String formatUndo() throws Exception
	{
		if (!insertAndSelect("Undone", 2400)) //$NON-NLS-1$
			return "no layout page"; //$NON-NLS-1$
		jobs.ui(() -> {
			// showView activates the view, so the editor is activated again for the commands that
			// follow.
			jobs.page().showView(IPageLayout.ID_PROP_SHEET);
			jobs.page().activate(jobs.editor);
			return null;
		});
		String toggle = "com.crystalreports.commands.toggle.style", type = toggle + ".type", value = "com.crystalreports.commands.style.value"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String[][] steps = { { toggle, type, "bold" }, { toggle, type, "italic" }, //$NON-NLS-1$ //$NON-NLS-2$
				{ "com.crystalreports.commands.changefontname", value, "Courier New" }, //$NON-NLS-1$ //$NON-NLS-2$
				{ "com.crystalreports.commands.changefontsize", value, "14" }, { toggle, type, "alignRight" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				{ "org.eclipse.ui.edit.undo" }, { "org.eclipse.ui.edit.redo" }, { "org.eclipse.ui.edit.undo" }, { "org.eclipse.ui.edit.undo" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// states[0] holds the format before any step, and states[k] the one after step k, for k =
		// 1 to 5. The first five entries here are never read, since those steps add their state
		// instead.
		int[] then = { 1, 2, 3, 4, 5, 4, 5, 4, 3 }; // after Undo, Redo, Undo, Undo: the size's state, the alignment's, the size's, the font name's
		List<String> states = new ArrayList<String>();
		states.add(jobs.ui(() -> format("Undone"))); //$NON-NLS-1$
		List<Object> changed = new CopyOnWriteArrayList<Object>(); // the layout page draws a text object anew when told it changed
		// Records every element the document reports as changed.
		IElementChangeListener told = changed::addAll;
		jobs.ui(() -> {
			jobs.editor.getMainDocument().addElementChangeListener(told);
			return null;
		});
		for (int i = 0; i < steps.length; i++)
		{
			String[] step = steps[i];
			// Cleared before each step, so only that step's notifications count.
			changed.clear();
			// Undo and redo have no parameter. Faults name the last entry: the value, or the
			// command's id.
			if (!run(step[0], step.length > 1 ? step[1] : null, step.length > 1 ? step[2] : null))
				return step[step.length - 1] + " is not enabled"; //$NON-NLS-1$
			String now = jobs.ui(() -> format("Undone")); //$NON-NLS-1$
			if (i < 5)
				states.add(now);
			else if (!now.equals(states.get(then[i])))
				return step[0] + " (step " + (i + 1) + ") left " + now + ", not " + states.get(then[i]) + " of " + states; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			// Checks the object found after the step, since the command may have replaced it.
			if (!jobs.ui(() -> changed.contains(text("Undone")))) //$NON-NLS-1$
				return "the editor was not told the text object changed after " + step[step.length - 1]; //$NON-NLS-1$
			String[] shown = shown("Undone"); //$NON-NLS-1$
			if (!shown[1].equals(shown[0]) || !shown[0].startsWith(shown[2] + " ")) //$NON-NLS-1$
				return "after " + step[step.length - 1] + " the object has " + shown[0] + ", the Properties view shows " + shown[1] + ", the size box " + shown[2]; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		jobs.ui(() -> {
			jobs.editor.getMainDocument().removeElementChangeListener(told);
			// Saved to the editor's own file, which is reopened below through the SDK.
			jobs.editor.doSave(new NullProgressMonitor());
			return null;
		});
		File file = new File(((IURIEditorInput) jobs.ui(() -> jobs.editor.getEditorInput())).getURI());
		// The name, size and alignment are read from the editor before reopening; the saved object
		// is found by that name.
		String name = jobs.ui(() -> ((IReportObjectElement) text("Undone")).getName()); //$NON-NLS-1$
		float points = jobs.ui(() -> text("Undone").getTextPropertyManager().getFontSize()); //$NON-NLS-1$
		Alignment alignment = jobs.ui(() -> text("Undone").getTextPropertyManager().getHorizontalAlignment().toAlignment()); //$NON-NLS-1$
		ReportClientDocument saved = ReportClientDocument.openReport(file);
		try
		{
			ITextObject object = (ITextObject) saved.getReportDefController().findObjectByName(name);
			List<Float> sizes = new ArrayList<Float>();
			// Collects the size of every paragraph element. A text with none fails the check,
			// because the list must not be empty.
			for (int i = 0; i < object.getParagraphs().size(); i++)
				for (int j = 0; j < object.getParagraphs().getParagraph(i).getParagraphElements().size(); j++)
					sizes.add(object.getParagraphs().getParagraph(i).getParagraphElements().getParagraphElement(j).getFontColor().getIFont().getSize());
			// The float sizes are compared exactly with the editor's size.
			return object.getFormat().getHorizontalAlignment() == alignment && !sizes.isEmpty() && sizes.stream().allMatch(s -> s == points) ? null
					: "the saved file has sizes " + sizes + " and " + object.getFormat().getHorizontalAlignment() + ", the editor " + points + " and " + alignment; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		finally
		{
			// Closed whether or not the check passes.
			saved.close();
		}
	}

	/**
	 * The first cross-tab among the details' direct children; null when there is none.
	 */
	private CrossTabElement crossTab()
	{
		for (Object o : jobs.details().getChildren())
			if (o instanceof CrossTabElement)
				return (CrossTabElement) o;
		return null;
	}

	/** The row and column groups' fields of the cross-tab, as the engine holds them. */
	private String groups()
	{
		ICrossTabDefinition def = crossTab().getCrossTab().getCrossTabDefinition();
		List<Object> rows = new ArrayList<Object>(), columns = new ArrayList<Object>();
		// Formula forms of the condition fields, giving for example "rows [f] columns []".
		for (int i = 0; i < def.getRowGroups().size(); i++)
			rows.add(def.getRowGroups().get(i).getConditionField().getFormulaForm());
		for (int i = 0; i < def.getColumnGroups().size(); i++)
			columns.add(def.getColumnGroups().get(i).getConditionField().getFormulaForm());
		return "rows " + rows + " columns " + columns; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The size of the cross-tab's figure on the layout page (null without one). */
	private Dimension figureSize()
	{
		GraphicalViewer viewer = jobs.editor.getActiveEditorPage().getAdapter(GraphicalViewer.class);
		Object part = viewer == null ? null : viewer.getEditPartRegistry().get(crossTab());
		// Null without a graphical viewer or without a graphical part for the cross-tab.
		return part instanceof GraphicalEditPart ? ((GraphicalEditPart) part).getFigure().getSize() : null;
	}

	private Rectangle figureBounds()
	{
		GraphicalViewer viewer = jobs.editor.getActiveEditorPage().getAdapter(GraphicalViewer.class);
		return ((GraphicalEditPart) viewer.getEditPartRegistry().get(crossTab())).getFigure().getBounds();
	}

	/** The box the layout page draws for the cross-tab's row (column) that groups on a field, in the cross-tab; null without one. */
	private Rectangle box(boolean row)
	{
		// Total groups are skipped; the first other group's box is the one used.
		IElement groups = row ? (IElement) crossTab().getRows() : (IElement) crossTab().getColumns();
		for (IElement e : groups.getChildren())
		{
			CrossTabGridConditionElement group = (CrossTabGridConditionElement) e;
			if (!group.isTotalGroup())
				return new Rectangle(group.getLeft(), group.getTop(), group.getWidth(), group.getHeight());
		}
		return null;
	}

	/** Whether the cross-tab's figure has a size and its group's box lies in its rows (below the column labels, to the right edge) or columns. */
	private boolean drawn(boolean inRows)
	{
		Dimension size = figureSize();
		Rectangle box = box(inRows);
		// False unless the figure has a positive size and the group's box is non-empty and lies
		// only on the asked side, with none on the other.
		if (size == null || size.width <= 0 || size.height <= 0 || box == null || box(!inRows) != null || box.isEmpty())
			return false;
		// A row's box starts below the top (y > 0) and reaches the cross-tab's right edge. A
		// column's box starts right of the left edge (x > 0) and reaches its bottom.
		return inRows ? box.y > 0 && box.right() == crossTab().getWidth() : box.x > 0 && box.bottom() == crossTab().getHeight();
	}

	/**
	 * Whether the layout page draws the grid line along the inner edge of the cross-tab's group box (its top in the
	 * rows, its left in the columns), where the cross-tab's labels and cells are, away from its section's corner.
	 */
	private boolean gridDrawn(boolean inRows)
	{
		GraphicalViewer viewer = jobs.editor.getActiveEditorPage().getAdapter(GraphicalViewer.class);
		GraphicalEditPart part = (GraphicalEditPart) viewer.getEditPartRegistry().get(crossTab());
		viewer.reveal(part);
		IFigure cells = ((CrossTabFigure) part.getFigure()).getContentFigure();
		Rectangle edge = box(inRows);
		// Both bounds must be at least 100 from the origin.
		if (edge == null || part.getFigure().getBounds().x < 100 || part.getFigure().getBounds().y < 100)
			return false; // a cross-tab at its section's corner (0, 0) would not tell
		// From the content figure's coordinates to its parent's, then to the canvas's, so the edge
		// matches the painted image.
		cells.translateToParent(edge);
		cells.translateToAbsolute(edge);
		FigureCanvas canvas = (FigureCanvas) viewer.getControl();
		// The whole root figure is painted into an image the canvas's size. The GC and graphics
		// are disposed before the pixels are read, and the image right after.
		Image image = new Image(canvas.getDisplay(), canvas.getSize().x, canvas.getSize().y);
		GC gc = new GC(image);
		SWTGraphics graphics = new SWTGraphics(gc);
		canvas.getLightweightSystem().getRootFigure().paint(graphics);
		graphics.dispose();
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		int samples = 0, grey = 0;
		// Samples along the edge, skipping 3 pixels at each end. A position counts as grey when
		// any of the three pixels across the edge is RGB 128,128,128. For example, an edge 60 long
		// gives 54 samples and needs 49 grey ones.
		for (int i = 3; i < (inRows ? edge.width : edge.height) - 3; i++, samples++)
			for (int d = -1; d <= 1; d++)
			{
				int x = inRows ? edge.x + i : edge.x + d, y = inRows ? edge.y + d : edge.y + i;
				// Points outside the image count as not grey.
				if (x >= 0 && y >= 0 && x < data.width && y < data.height && data.palette.getRGB(data.getPixel(x, y)).equals(new RGB(128, 128, 128)))
				{
					grey++;
					break;
				}
			}
		// Needs more than 10 samples and at least 90% of them grey.
		return samples > 10 && grey * 10 >= samples * 9;
	}

	private String drawing()
	{
		return "figure " + figureSize() + ", cross-tab " + crossTab().getWidth() + "x" + crossTab().getHeight() + ", row box " + box(true) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			+ ", column box " + box(false); //$NON-NLS-1$
	}

	/** A cross-tab from the palette, a row inserted into it, then Pivot: the row becomes its column, on the page too. */
	String pivot() throws Exception
	{
		activate();
		// Selecting the details brings up the layout page that the palette click needs.
		if (!jobs.selectOnLayout(jobs.ui(() -> jobs.details())))
			return "no layout page"; //$NON-NLS-1$
		String clicked = new PagesJobs(jobs).paletteClick(UIBaseResources.editor_palette_crosstab);
		if (clicked == null)
			return "no " + UIBaseResources.editor_palette_crosstab + " in the layout palette"; //$NON-NLS-1$ //$NON-NLS-2$
		if (!jobs.waitFor(() -> crossTab() != null))
			return "no cross-tab in " + jobs.ui(() -> jobs.details().getChildren()) + " after " + clicked; //$NON-NLS-1$ //$NON-NLS-2$
		if (!jobs.selectOnLayout(jobs.ui(this::crossTab)))
			return "the cross-tab does not show on the layout page"; //$NON-NLS-1$
		if (!run("com.torvevia.crystalreports.designer.actions.CrossTabInsertRowHandler", null, null)) //$NON-NLS-1$
			return "Insert Row is not enabled for the cross-tab"; //$NON-NLS-1$
		// Waits for exactly one row group after Insert Row.
		if (!jobs.waitFor(() -> crossTab().getCrossTab().getCrossTabDefinition().getRowGroups().size() == 1))
			return "no row in the cross-tab: " + jobs.ui(this::groups); //$NON-NLS-1$
		if (!jobs.waitFor(() -> drawn(true)))
			return "the row is not drawn in the cross-tab's rows: " + jobs.ui(this::drawing); //$NON-NLS-1$
		// Checked once the UI is idle, so the painting reflects the new row.
		if (!jobs.waitForIdle(() -> gridDrawn(true)))
			return "no grid line along the row's box in the cross-tab at " + jobs.ui(() -> figureBounds()); //$NON-NLS-1$
		// Kept to check that the box moved after Pivot.
		Rectangle rowBox = jobs.ui(() -> box(true));
		String before = jobs.ui(this::groups);
		// Selected again so Pivot applies to the cross-tab.
		jobs.selectOnLayout(jobs.ui(this::crossTab));
		if (!run("com.torvevia.crystalreports.designer.actions.CrossTabPivotHandler", null, null)) //$NON-NLS-1$
			return "Pivot is not enabled for the cross-tab"; //$NON-NLS-1$
		// The expected groups with rows and columns swapped; for example, "rows [f] columns []"
		// becomes "rows [] columns [f]".
		String swapped = before.replaceFirst("rows (.*) columns (.*)", "rows $2 columns $1"); //$NON-NLS-1$ //$NON-NLS-2$
		if (!jobs.waitFor(() -> swapped.equals(groups())))
			return "before " + before + ", after " + jobs.ui(this::groups); //$NON-NLS-1$ //$NON-NLS-2$
		// The box must now lie in the columns and differ from the row's old box.
		if (!jobs.waitFor(() -> drawn(false) && !box(false).equals(rowBox)))
			return "the row's box " + rowBox + " did not move to the columns: " + jobs.ui(this::drawing); //$NON-NLS-1$ //$NON-NLS-2$
		return jobs.waitForIdle(() -> gridDrawn(false)) ? null
			: "no grid line along the column's box in the cross-tab at " + jobs.ui(() -> figureBounds()); //$NON-NLS-1$
	}

	/** The labels and cells the layout page shows for the cross-tab, in the order of its parts. */
	private List<Object> labelsAndCells()
	{
		GraphicalViewer viewer = jobs.editor.getActiveEditorPage().getAdapter(GraphicalViewer.class);
		List<EditPart> parts = new ArrayList<EditPart>();
		// Breadth-first: the list grows as children are appended, so every descendant of the
		// cross-tab's part is visited, level by level.
		parts.add((EditPart) viewer.getEditPartRegistry().get(crossTab()));
		List<Object> found = new ArrayList<Object>();
		for (int i = 0; i < parts.size(); i++)
		{
			for (Object child : parts.get(i).getChildren())
				parts.add((EditPart) child);
			Object model = parts.get(i).getModel();
			if (model instanceof CrossTabFieldObjectElement || model instanceof CrossTabTextElement)
				found.add(model);
		}
		return found;
	}

	/**
	 * A summary inserted into the pivoted cross-tab, then its labels and cells selected one after another on the layout
	 * page, then a text object: each becomes the selection and nothing is logged; Move Cross-Tab Group Back on a cell
	 * moves its summary; the preview places the labels and cells in the cross-tab.
	 */
	String selectLabelsAndCells() throws Exception
	{
		activate();
		if (jobs.ui(this::crossTab) == null || !jobs.selectOnLayout(jobs.ui(this::crossTab)))
			return "no cross-tab on the layout page"; //$NON-NLS-1$
		// The count before the job. Two summaries are inserted, each waited for by exact count and
		// at least four labels and cells.
		int summaries = jobs.ui(() -> crossTab().getCrossTab().getCrossTabDefinition().getSummaryFields().size());
		for (int i = 1; i <= 2; i++)
		{
			int count = summaries + i;
			if (!run("com.torvevia.crystalreports.designer.actions.CrossTabInsertSummaryHandler", null, null)) //$NON-NLS-1$
				return "Insert Summary is not enabled for the cross-tab"; //$NON-NLS-1$
			if (!jobs.waitForIdle(() -> crossTab().getCrossTab().getCrossTabDefinition().getSummaryFields().size() == count && labelsAndCells().size() >= 4))
				return "no summary cells in " + jobs.ui(this::labelsAndCells); //$NON-NLS-1$
		}
		// The fault is kept, and the cleanup still runs. A cleanup failure is reported only when
		// there was no earlier fault.
		String fault = selectMoveAndPreview();
		// the cross-tab as the pivot left it, for the jobs after: the two summaries deleted
		jobs.selectOnLayout(jobs.ui(this::crossTab));
		// Deletes one summary cell at a time, expecting summaries + 1 and then summaries.
		for (int count : new int[] { summaries + 1, summaries })
			if (!jobs.waitForIdle(() -> summaryCell() != null) || !jobs.selectOnLayout(jobs.ui(this::summaryCell))
					|| !run("org.eclipse.ui.edit.delete", null, null) //$NON-NLS-1$
					|| !jobs.waitForIdle(() -> crossTab().getCrossTab().getCrossTabDefinition().getSummaryFields().size() == count))
				return fault != null ? fault : "Delete did not take the summaries back to " + count; //$NON-NLS-1$
		return fault;
	}

	/** The labels and cells selected one after another, then a text object; Move Back on a summary's cell; the preview. */
	private String selectMoveAndPreview() throws Exception
	{
		// A copy, so the plain text object can be appended after the labels and cells.
		List<Object> selections = new ArrayList<Object>(jobs.ui(this::labelsAndCells));
		// The first details text that is not part of a cross-tab; null leads to a fault in the
		// loop.
		selections.add(jobs.ui(() -> {
			for (Object o : jobs.details().getChildren())
				if (o instanceof ITextBasedElement && !(o instanceof CrossTabMember))
					return o;
			return null;
		}));
		List<String> errors = new CopyOnWriteArrayList<String>();
		// Errors are checked after each selection, so a fault names the selection that logged it.
		ILogListener log = (status, plugin) -> {
			if (status.getSeverity() == IStatus.ERROR)
				errors.add(status.getMessage() + " " + status.getException()); //$NON-NLS-1$
		};
		Platform.addLogListener(log);
		try
		{
			for (Object selection : selections)
			{
				if (selection == null || !jobs.selectOnLayout(selection))
					return "nothing to select for " + selection + " on the layout page"; //$NON-NLS-1$ //$NON-NLS-2$
				if (!jobs.waitForIdle(() -> jobs.selectedOnLayout(selection)))
					return selection + " is not selected"; //$NON-NLS-1$
				if (!errors.isEmpty())
					return "selecting " + selection + " logged " + errors; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		finally
		{
			Platform.removeLogListener(log);
		}
		// Move Cross-Tab Group Back on a cell of the first summary moves that summary after the next
		List<Object> before = jobs.ui(() -> new ArrayList<Object>(crossTab().getCrossTab().getCrossTabDefinition().getSummaryFields()));
		Object firstCell = jobs.ui(this::summaryCell);
		if (!jobs.selectOnLayout(firstCell) || !run("com.torvevia.crystalreports.designer.actions.CrossTabReorderHandler.Back", null, null)) //$NON-NLS-1$
			return "Move Cross-Tab Group Back is not enabled for " + firstCell; //$NON-NLS-1$
		if (!jobs.waitForIdle(() -> crossTab().getCrossTab().getCrossTabDefinition().getSummaryFields().indexOf(before.get(0)) == 1))
			return "the first summary did not move back: " + before + " became " + jobs.ui(() -> crossTab().getCrossTab().getCrossTabDefinition().getSummaryFields()); //$NON-NLS-1$ //$NON-NLS-2$
		jobs.ui(() -> {
			jobs.editor.setActiveEditor("com.torvevia.crystalreports.designer.preview.EditablePreviewPage"); //$NON-NLS-1$
			return null;
		});
		// The preview is polled until the UI is idle and its cross-tabs check out.
		return jobs.waitForIdle(() -> previewFault() == null) ? null : jobs.ui(this::previewFault);
	}

	/** A cell of the cross-tab's first summary on the layout page; null without one. */
	private Object summaryCell()
	{
		for (Object o : labelsAndCells())
			if (((IElement) o).getParent() instanceof CrossTabSummaryElement)
				return o;
		return null;
	}

	/** What is wrong with the preview page's cross-tabs: no parts for their labels and cells, or one not inside its cross-tab; null when right. */
	private String previewFault()
	{
		GraphicalViewer viewer = jobs.editor.getActiveEditorPage().getAdapter(GraphicalViewer.class);
		int inside = 0;
		// Without a viewer there are no parts, inside stays 0 and a fault is returned.
		for (Object part : viewer == null ? Collections.emptyList() : viewer.getEditPartRegistry().values())
			if (((EditPart) part).getModel() instanceof FormattedCrossTabElement)
			{
				IFigure crossTab = ((GraphicalEditPart) part).getFigure();
				Rectangle bounds = crossTab.getBounds().getCopy();
				crossTab.translateToAbsolute(bounds);
				for (Object child : ((EditPart) part).getChildren())
				{
					IFigure figure = ((GraphicalEditPart) child).getFigure();
					Rectangle cell = figure.getBounds().getCopy();
					figure.translateToAbsolute(cell);
					// A label or cell may reach 2 pixels past the cross-tab on each side; for
					// example, bounds (100, 100, 200, 50) allow up to (98, 98, 204, 54).
					if (!bounds.getExpanded(2, 2).contains(cell))
						return "the preview's cross-tab label or cell at " + cell + " is outside its cross-tab at " + bounds; //$NON-NLS-1$ //$NON-NLS-2$
					inside++;
				}
			}
		// At least four labels and cells in total, across all the preview's cross-tabs.
		return inside >= 4 ? null : "the preview shows " + inside + " cross-tab labels and cells"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
