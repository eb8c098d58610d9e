package com.torvevia.crystalreports.workbench.editorjobs;

import com.torvevia.crystalreports.designer.actions.ToggleStyleHandler;
import com.torvevia.crystalreports.designer.core.IElementChangeListener;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ITextBasedElement;
import com.torvevia.crystalreports.designer.core.elements.ITextPropertyManager;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabGridConditionElement;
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
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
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
	private final EditorJobs jobs;

	StyleJobs(EditorJobs jobs)
	{
		this.jobs = jobs;
	}

	/** The text object in the details section whose text holds the words (a style command replaces the element). */
	private ITextBasedElement text(String words)
	{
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
		return jobs.selectOnLayout(jobs.ui(() -> text(words)));
	}

	/** Runs the command (with its parameter) once it is enabled for the selection; false when it does not become enabled. */
	boolean run(String id, String parameter, String value) throws Exception
	{
		Command command = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(id);
		if (!jobs.waitFor(() -> command.isEnabled()))
			return false;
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
		List<Callable<Boolean>> checks = Arrays.asList(() -> text("Styled").getTextPropertyManager().getItalic(), //$NON-NLS-1$
				() -> text("Styled").getTextPropertyManager().getUnderline(), //$NON-NLS-1$
				() -> text("Styled").getTextPropertyManager().getHorizontalAlignment() == ITextPropertyManager.HorizontalAlignment.center); //$NON-NLS-1$
		String[] types = { "italic", "underline", "alignCenter" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (int i = 0; i < types.length; i++)
		{
			jobs.selectOnLayout(jobs.ui(() -> text("Styled"))); //$NON-NLS-1$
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
			int index = names.getItem(0).equals(before) ? 1 : 0;
			names.select(index);
			names.notifyListeners(SWT.Selection, new Event());
			return names.getItem(index);
		});
		String after = jobs.ui(() -> text("Named").getTextPropertyManager().getFontName()); //$NON-NLS-1$
		return picked.equals(after) ? null : "picked " + picked + ", the font is " + after; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The font, size, styles and alignment of the text object with the words, as the editor holds them. */
	private String format(String words)
	{
		ITextPropertyManager text = text(words).getTextPropertyManager();
		return text.getFontName() + " " + text.getFontSize() + (text.getBold() ? " bold" : "") + (text.getItalic() ? " italic" : "") + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
				+ text.getHorizontalAlignment();
	}

	/** The size and alignment the text object with the words has, then as the Properties view and the toolbar show them. */
	private String[] shown(String words) throws Exception
	{
		return jobs.ui(() -> {
			ITextPropertyManager text = text(words).getTextPropertyManager();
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
			for (IContributionItem item : jobs.editor.getEditorSite().getActionBars().getToolBarManager().getItems())
				if (item instanceof ActionContributionItem && ToggleStyleHandler.StyleType.alignRight.toString().equals(((ActionContributionItem) item).getAction().getToolTipText()))
					right = ((ActionContributionItem) item).getAction().isChecked() ? " " + ITextPropertyManager.HorizontalAlignment.right : " not " + ITextPropertyManager.HorizontalAlignment.right; //$NON-NLS-1$ //$NON-NLS-2$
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
			jobs.page().showView(IPageLayout.ID_PROP_SHEET);
			jobs.page().activate(jobs.editor);
			return null;
		});
		String toggle = "com.crystalreports.commands.toggle.style", type = toggle + ".type", value = "com.crystalreports.commands.style.value"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String[][] steps = { { toggle, type, "bold" }, { toggle, type, "italic" }, //$NON-NLS-1$ //$NON-NLS-2$
				{ "com.crystalreports.commands.changefontname", value, "Courier New" }, //$NON-NLS-1$ //$NON-NLS-2$
				{ "com.crystalreports.commands.changefontsize", value, "14" }, { toggle, type, "alignRight" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				{ "org.eclipse.ui.edit.undo" }, { "org.eclipse.ui.edit.redo" }, { "org.eclipse.ui.edit.undo" }, { "org.eclipse.ui.edit.undo" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		int[] then = { 1, 2, 3, 4, 5, 4, 5, 4, 3 }; // after Undo, Redo, Undo, Undo: the size's state, the alignment's, the size's, the font name's
		List<String> states = new ArrayList<String>();
		states.add(jobs.ui(() -> format("Undone"))); //$NON-NLS-1$
		List<Object> changed = new CopyOnWriteArrayList<Object>(); // the layout page draws a text object anew when told it changed
		IElementChangeListener told = changed::addAll;
		jobs.ui(() -> {
			jobs.editor.getMainDocument().addElementChangeListener(told);
			return null;
		});
		for (int i = 0; i < steps.length; i++)
		{
			String[] step = steps[i];
			changed.clear();
			if (!run(step[0], step.length > 1 ? step[1] : null, step.length > 1 ? step[2] : null))
				return step[step.length - 1] + " is not enabled"; //$NON-NLS-1$
			String now = jobs.ui(() -> format("Undone")); //$NON-NLS-1$
			if (i < 5)
				states.add(now);
			else if (!now.equals(states.get(then[i])))
				return step[0] + " (step " + (i + 1) + ") left " + now + ", not " + states.get(then[i]) + " of " + states; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			if (!jobs.ui(() -> changed.contains(text("Undone")))) //$NON-NLS-1$
				return "the editor was not told the text object changed after " + step[step.length - 1]; //$NON-NLS-1$
			String[] shown = shown("Undone"); //$NON-NLS-1$
			if (!shown[1].equals(shown[0]) || !shown[0].startsWith(shown[2] + " ")) //$NON-NLS-1$
				return "after " + step[step.length - 1] + " the object has " + shown[0] + ", the Properties view shows " + shown[1] + ", the size box " + shown[2]; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		jobs.ui(() -> {
			jobs.editor.getMainDocument().removeElementChangeListener(told);
			jobs.editor.doSave(new NullProgressMonitor());
			return null;
		});
		File file = new File(((IURIEditorInput) jobs.ui(() -> jobs.editor.getEditorInput())).getURI());
		String name = jobs.ui(() -> ((IReportObjectElement) text("Undone")).getName()); //$NON-NLS-1$
		float points = jobs.ui(() -> text("Undone").getTextPropertyManager().getFontSize()); //$NON-NLS-1$
		Alignment alignment = jobs.ui(() -> text("Undone").getTextPropertyManager().getHorizontalAlignment().toAlignment()); //$NON-NLS-1$
		ReportClientDocument saved = ReportClientDocument.openReport(file);
		try
		{
			ITextObject object = (ITextObject) saved.getReportDefController().findObjectByName(name);
			List<Float> sizes = new ArrayList<Float>();
			for (int i = 0; i < object.getParagraphs().size(); i++)
				for (int j = 0; j < object.getParagraphs().getParagraph(i).getParagraphElements().size(); j++)
					sizes.add(object.getParagraphs().getParagraph(i).getParagraphElements().getParagraphElement(j).getFontColor().getIFont().getSize());
			return object.getFormat().getHorizontalAlignment() == alignment && !sizes.isEmpty() && sizes.stream().allMatch(s -> s == points) ? null
					: "the saved file has sizes " + sizes + " and " + object.getFormat().getHorizontalAlignment() + ", the editor " + points + " and " + alignment; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		finally
		{
			saved.close();
		}
	}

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
		if (size == null || size.width <= 0 || size.height <= 0 || box == null || box(!inRows) != null || box.isEmpty())
			return false;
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
		if (edge == null || part.getFigure().getBounds().x < 100 || part.getFigure().getBounds().y < 100)
			return false; // a cross-tab at its section's corner (0, 0) would not tell
		cells.translateToParent(edge);
		cells.translateToAbsolute(edge);
		FigureCanvas canvas = (FigureCanvas) viewer.getControl();
		Image image = new Image(canvas.getDisplay(), canvas.getSize().x, canvas.getSize().y);
		GC gc = new GC(image);
		SWTGraphics graphics = new SWTGraphics(gc);
		canvas.getLightweightSystem().getRootFigure().paint(graphics);
		graphics.dispose();
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		int samples = 0, grey = 0;
		for (int i = 3; i < (inRows ? edge.width : edge.height) - 3; i++, samples++)
			for (int d = -1; d <= 1; d++)
			{
				int x = inRows ? edge.x + i : edge.x + d, y = inRows ? edge.y + d : edge.y + i;
				if (x >= 0 && y >= 0 && x < data.width && y < data.height && data.palette.getRGB(data.getPixel(x, y)).equals(new RGB(128, 128, 128)))
				{
					grey++;
					break;
				}
			}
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
		if (!jobs.waitFor(() -> crossTab().getCrossTab().getCrossTabDefinition().getRowGroups().size() == 1))
			return "no row in the cross-tab: " + jobs.ui(this::groups); //$NON-NLS-1$
		if (!jobs.waitFor(() -> drawn(true)))
			return "the row is not drawn in the cross-tab's rows: " + jobs.ui(this::drawing); //$NON-NLS-1$
		if (!jobs.waitForIdle(() -> gridDrawn(true)))
			return "no grid line along the row's box in the cross-tab at " + jobs.ui(() -> figureBounds()); //$NON-NLS-1$
		Rectangle rowBox = jobs.ui(() -> box(true));
		String before = jobs.ui(this::groups);
		jobs.selectOnLayout(jobs.ui(this::crossTab));
		if (!run("com.torvevia.crystalreports.designer.actions.CrossTabPivotHandler", null, null)) //$NON-NLS-1$
			return "Pivot is not enabled for the cross-tab"; //$NON-NLS-1$
		String swapped = before.replaceFirst("rows (.*) columns (.*)", "rows $2 columns $1"); //$NON-NLS-1$ //$NON-NLS-2$
		if (!jobs.waitFor(() -> swapped.equals(groups())))
			return "before " + before + ", after " + jobs.ui(this::groups); //$NON-NLS-1$ //$NON-NLS-2$
		if (!jobs.waitFor(() -> drawn(false) && !box(false).equals(rowBox)))
			return "the row's box " + rowBox + " did not move to the columns: " + jobs.ui(this::drawing); //$NON-NLS-1$ //$NON-NLS-2$
		return jobs.waitForIdle(() -> gridDrawn(false)) ? null
			: "no grid line along the column's box in the cross-tab at " + jobs.ui(() -> figureBounds()); //$NON-NLS-1$
	}
}
