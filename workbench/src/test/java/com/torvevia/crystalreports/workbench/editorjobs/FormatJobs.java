package com.torvevia.crystalreports.workbench.editorjobs;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.BorderLineStyle;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ITextBasedElement;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.SubreportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISubreportElement;
import com.torvevia.crystalreports.designer.core.elements.design.DesignElementFactory;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.formatting.SimpleFormattingProperties;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.designer.core.elements.design.AbstractFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.DefaultElementSettings;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEvent;
import com.torvevia.crystalreports.designer.core.elements.formatted.IDrillableSubreport;
import com.torvevia.crystalreports.designer.core.elements.formatted.IFormattedEventListener;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;

import java.awt.Color;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.ui.views.properties.PropertySheetEntry;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * The format jobs on the report the editor jobs work on (the wizard's report by then): the format painter (Paste
 * Format), font and background colour and borders on text objects they insert and select on the layout page; Change
 * Subreport Source on the subreport the subreport job inserted; the number format dialog from the Properties view; on
 * the preview page refresh and drill-down into the subreport.
 */
class FormatJobs
{
	private final EditorJobs jobs;

	FormatJobs(EditorJobs jobs)
	{
		this.jobs = jobs;
	}

	/** The text object in the details section whose text holds the words (a format command replaces the element). */
	ITextBasedElement text(String words)
	{
		// The element is searched by its text on every call because a format command replaces it,
		// so an earlier reference can be stale. The first match is returned, or null if there is
		// none.
		for (Object o : jobs.details().getChildren())
			if (o instanceof ITextBasedElement && ((ITextBasedElement) o).getText() != null && ((ITextBasedElement) o).getText().contains(words))
				return (ITextBasedElement) o;
		return null;
	}

	void insertText(String words, int top) throws Exception
	{
		jobs.ui(() -> {
			// The object is 2000 wide and 200 high, starting at the top given. The tops used are
			// 1000, 1200, 1400, 1600, and 1800 for the number field, so the objects sit 200 apart
			// without overlapping.
			EditorCommandFactory.createAddCommand(DefaultElementSettings.createSafeDefaults(jobs.editor.getMainDocument()).getDefaultTextElement(words),
					new Rectangle(0, top, 2000, 200), jobs.details()).execute();
			return null;
		});
	}

	private Command command(String id)
	{
		return PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(id);
	}

	private void execute(Command command, String parameter, String value) throws Exception
	{
		jobs.ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand(
				ParameterizedCommand.generateCommand(command, Collections.singletonMap(parameter, value)), null));
	}

	/** Format painter: a bold text object copied, Paste Format on another text object makes that one bold too. */
	String formatPainter() throws Exception
	{
		insertText("Painted from", 1000); //$NON-NLS-1$
		insertText("Painted onto", 1200); //$NON-NLS-1$
		if (!jobs.selectOnLayout(text("Painted from"))) //$NON-NLS-1$
			return "no layout page"; //$NON-NLS-1$
		execute(command("com.crystalreports.commands.toggle.style"), "com.crystalreports.commands.toggle.style.type", "bold"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (!jobs.ui(() -> text("Painted from").getTextPropertyManager().getBold())) //$NON-NLS-1$
			return "the source is not bold"; //$NON-NLS-1$
		// The bold command replaced the element, so it is looked up and selected again before
		// Copy.
		jobs.selectOnLayout(text("Painted from")); //$NON-NLS-1$
		jobs.ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand("org.eclipse.ui.edit.copy", null)); //$NON-NLS-1$
		jobs.selectOnLayout(text("Painted onto")); //$NON-NLS-1$
		Command paste = command("com.torvevia.crystalreports.designer.actions.PasteFormatHandler"); //$NON-NLS-1$
		// Paste Format is enabled some time after Copy, hence the wait.
		if (!jobs.waitFor(() -> paste.isEnabled()))
			return "Paste Format is not enabled after Copy"; //$NON-NLS-1$
		jobs.ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand(paste.getId(), null));
		return jobs.ui(() -> text("Painted onto").getTextPropertyManager().getBold()) ? null : "the target is not bold"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Font colour (its value as the toolbar's palette passes it) and background colour on the selected text object. */
	String colours() throws Exception
	{
		insertText("Coloured", 1400); //$NON-NLS-1$
		if (!jobs.selectOnLayout(text("Coloured"))) //$NON-NLS-1$
			return "no layout page"; //$NON-NLS-1$
		// The colour is passed as the decimal string of the packed ARGB int. Color.RED.getRGB() is
		// 0xFFFF0000, sent as "-65536".
		execute(command("com.crystalreports.commands.changefontcolour"), "com.crystalreports.commands.style.value", String.valueOf(Color.RED.getRGB())); //$NON-NLS-1$ //$NON-NLS-2$
		Color font = jobs.ui(() -> text("Coloured").getTextPropertyManager().getFontColour()); //$NON-NLS-1$
		if (!Color.RED.equals(font))
			return "the font colour is " + font; //$NON-NLS-1$
		jobs.selectOnLayout(text("Coloured")); //$NON-NLS-1$
		Command background = command("com.crystalreports.commands.backgroundcolor"); //$NON-NLS-1$
		if (!jobs.waitFor(() -> background.isEnabled()))
			return "Background Colour is not enabled"; //$NON-NLS-1$
		jobs.ui(() -> {
			// The background command takes a Color object rather than a string.
			CommandHelper.executeCommand(background.getId(), "com.crystalreports.commands.backgroundcolor.parameter", Color.YELLOW); //$NON-NLS-1$
			return null;
		});
		Color back = jobs.ui(() -> ((IReportObjectElement) text("Coloured")).getBackgroundColor()); //$NON-NLS-1$
		return Color.YELLOW.equals(back) ? null : "the background colour is " + back; //$NON-NLS-1$
	}

	/** Border on all sides as the toolbar's border button asks for it: a single line round the selected text object. */
	String borders() throws Exception
	{
		insertText("Bordered", 1600); //$NON-NLS-1$
		if (!jobs.selectOnLayout(text("Bordered"))) //$NON-NLS-1$
			return "no layout page"; //$NON-NLS-1$
		Command border = command("com.crystalreports.commands.bordertype"); //$NON-NLS-1$
		if (!jobs.waitFor(() -> border.isEnabled()))
			return "Border is not enabled"; //$NON-NLS-1$
		jobs.ui(() -> {
			CommandHelper.executeCommand(border.getId(), "com.crystalreports.commands.bordertype.parameter.affectedborders", Integer.valueOf(5), //$NON-NLS-1$
					"com.crystalreports.commands.bordertype.parameter.styletotoggle", BorderLineStyle.singleLine); //$NON-NLS-1$
			return null;
		});
		IReportObjectElement bordered = jobs.ui(() -> (IReportObjectElement) text("Bordered")); //$NON-NLS-1$
		// All four sides must be single line for the job to pass.
		return jobs.ui(() -> bordered.getBorder().getTopLineStyle() == BorderLineStyle.singleLine
				&& bordered.getBorder().getLeftLineStyle() == BorderLineStyle.singleLine
				&& bordered.getBorder().getBottomLineStyle() == BorderLineStyle.singleLine
				&& bordered.getBorder().getRightLineStyle() == BorderLineStyle.singleLine) ? null : "the border is " + bordered.getBorder(); //$NON-NLS-1$
	}

	/** The preview page's modeller once the page shows formatted pages; null when it does not come. */
	private FormattedDocumentModeller preview() throws Exception
	{
		jobs.ui(() -> {
			// The page becomes active at once, but its pages are formatted later, so the modeller
			// is polled until it has them.
			jobs.editor.setActiveEditor("com.torvevia.crystalreports.designer.preview.EditablePreviewPage"); //$NON-NLS-1$
			return null;
		});
		if (!jobs.waitFor(() -> jobs.editor.getActiveEditorPage().getAdapter(FormattedDocumentModeller.class) != null
				&& jobs.editor.getActiveEditorPage().getAdapter(FormattedDocumentModeller.class).hasFormattedPages()))
			return null;
		return jobs.ui(() -> jobs.editor.getActiveEditorPage().getAdapter(FormattedDocumentModeller.class));
	}

	/** Refresh on the preview page: the modeller drops its pages, tells its listeners and formats the pages anew. */
	String refresh() throws Exception
	{
		FormattedDocumentModeller modeller = preview();
		if (modeller == null)
			return "no formatted preview"; //$NON-NLS-1$
		// Events are added wherever the modeller notifies and read here on the test thread.
		List<FormattedEvent> events = new CopyOnWriteArrayList<FormattedEvent>();
		// A single listener instance is held so that removal takes away the very one that was
		// added. Each evaluation of events::add would make a new instance.
		IFormattedEventListener listener = events::add;
		jobs.ui(() -> {
			modeller.addFormattedEventListener(listener);
			return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand("com.torvevia.crystalreports.commands.preview.refresh", null); //$NON-NLS-1$
		});
		// hasFormattedPages alone could pass on the old pages before the refresh drops them. The
		// event list shows that the refresh actually ran.
		boolean formatted = jobs.waitFor(() -> modeller.hasFormattedPages());
		jobs.ui(() -> {
			modeller.removeFormattedEventListener(listener);
			return null;
		});
		if (events.isEmpty())
			return "no refresh event"; //$NON-NLS-1$
		return formatted ? null : "no pages after the refresh"; //$NON-NLS-1$
	}

	/** Drill Down on the subreport selected in the preview: the preview shows the subreport. */
	String drillDown() throws Exception
	{
		FormattedDocumentModeller modeller = preview();
		if (modeller == null)
			return "no formatted preview"; //$NON-NLS-1$
		EditPart subreport = null;
		// This tries up to 100 times, 100 ms apart, about 10 s in all. The sleep also runs once
		// after the pass that finds the part.
		for (int i = 0; i < 100 && subreport == null; i++, Thread.sleep(100))
			subreport = jobs.ui(() -> {
				for (Object part : jobs.editor.getActiveEditorPage().getAdapter(GraphicalViewer.class).getEditPartRegistry().values())
					if (((EditPart) part).getModel() instanceof IDrillableSubreport)
						return (EditPart) part;
				return null;
			});
		if (subreport == null)
			return "no subreport in the preview"; //$NON-NLS-1$
		EditPart selected = subreport;
		jobs.ui(() -> {
			GraphicalViewer viewer = jobs.editor.getActiveEditorPage().getAdapter(GraphicalViewer.class);
			// Focus and selection are set in one UI turn, and the enablement that follows is
			// polled rather than assumed.
			viewer.getControl().setFocus();
			viewer.select(selected);
			return null;
		});
		Command drill = command("com.torvevia.crystalreports.designer.uibase.actions.DrillDownSubreportHandler"); //$NON-NLS-1$
		if (!jobs.waitFor(() -> drill.isEnabled()))
			return "Drill Down is not enabled for " + selected.getModel(); //$NON-NLS-1$
		jobs.ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand(drill.getId(), null));
		return jobs.waitFor(() -> modeller.getCurrentDocument() instanceof SubreportDocument) ? null : "the preview shows " + jobs.ui(() -> modeller.getCurrentDocument()); //$NON-NLS-1$
	}

	/**
	 * The number format dialog from the Properties view: on a number field (the ORDERS table's ID that the sort job
	 * added) Customize... in its Number Format row opens the dialog; Display Reverse Sign ticked there and OK applies it.
	 */
	String formatDialog() throws Exception
	{
		Object field = jobs.ui(() -> {
			// This returns the first child that has a number format, which need not be the field
			// just added. The lookup requires ORDERS.ID to exist in the report.
			AbstractFieldObjectElement added = DesignElementFactory.createFieldObjectElement(jobs.editor.getMainDocument().lookup("{ORDERS.ID}", ElementLookups.fieldByFormulaForm)); //$NON-NLS-1$
			EditorCommandFactory.createAddCommand(added, new Rectangle(0, 1800, 1500, 200), jobs.details()).execute();
			for (Object o : jobs.details().getChildren())
				if (((IElement) o).getProperties().containsKey(PropertyIdentifier.numericFormat))
					return o;
			return null;
		});
		if (field == null || !jobs.selectOnLayout(field))
			return "no number field on the layout page: " + field; //$NON-NLS-1$
		PropertySheetEntry entry = null;
		// The view is shown and the editor reactivated on every pass, so the sheet reflects the
		// editor's selection rather than its own.
		for (int i = 0; i < 100 && entry == null; i++, Thread.sleep(100))
			entry = jobs.ui(() -> {
				PageBookView view = (PageBookView) jobs.page().showView("org.eclipse.ui.views.PropertySheet"); //$NON-NLS-1$
				jobs.page().activate(jobs.editor);
				// A page that is not a Tree gives null, and polling goes on.
				return view.getCurrentPage().getControl() instanceof Tree ? entry(((Tree) view.getCurrentPage().getControl()).getItems(), PropertyIdentifier.numericFormat.getDisplayName()) : null;
			});
		if (entry == null)
			return "no Number Format row in the Properties view"; //$NON-NLS-1$
		PropertySheetEntry row = entry;
		CellEditor cell = jobs.ui(() -> row.getEditor((Composite) ((PageBookView) jobs.page().findView("org.eclipse.ui.views.PropertySheet")).getCurrentPage().getControl())); //$NON-NLS-1$
		// This is asyncExec because choosing Customize opens a modal dialog that would block a
		// synchronous call.
		jobs.display.asyncExec(() -> {
			cell.setValue(UIBaseResources.editor_properties_value_customize);
			row.applyEditorValue();
		});
		String reverse = PropertyIdentifier.displayReverseSign.getDisplayName();
		if (!jobs.waitFor(() -> {
			for (Shell shell : jobs.display.getShells())
				if (shell.isVisible() && shell.getData() instanceof PreferenceDialog && tick(shell, reverse) && shell.getDefaultButton() != null)
				{
					shell.getDefaultButton().notifyListeners(SWT.Selection, new Event()); // the dialog's OK
					return true;
				}
			return false;
		}))
			return "no number format dialog with " + reverse; //$NON-NLS-1$
		return jobs.waitFor(() -> {
			for (Object o : jobs.details().getChildren())
			{
				IPropertyValue value = ((IElement) o).getProperties().get(PropertyIdentifier.numericFormat);
				// The cast requires the number format value to be SimpleFormattingProperties.
				if (value != null && Boolean.TRUE.equals(((SimpleFormattingProperties) value.getValue()).getValue(PropertyIdentifier.displayReverseSign)))
					return true;
			}
			return false;
		}) ? null : "Display Reverse Sign is not set on the field"; //$NON-NLS-1$
	}

	/** The Properties view's row with the name, categories expanded as the view expands them. */
	static PropertySheetEntry entry(TreeItem[] items, String name)
	{
		for (TreeItem item : items)
		{
			if (item.getData() instanceof PropertySheetEntry && name.equals(((PropertySheetEntry) item.getData()).getDisplayName()))
				return (PropertySheetEntry) item.getData();
			// setExpanded sends no Expand event, and the sheet creates child rows on that event,
			// so it is sent first. Every collapsed category searched is left expanded.
			if (!item.getExpanded() && item.getItemCount() > 0)
			{
				Event expand = new Event();
				expand.item = item;
				item.getParent().notifyListeners(SWT.Expand, expand);
				item.setExpanded(true);
			}
			PropertySheetEntry found = entry(item.getItems(), name);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Ticks the check box with the text (the dialog's page listens for its selection). */
	private boolean tick(Composite parent, String text)
	{
		for (Control c : parent.getChildren())
		{
			if (c instanceof Button && (c.getStyle() & SWT.CHECK) != 0 && text.equals(((Button) c).getText()))
			{
				((Button) c).setSelection(true);
				c.notifyListeners(SWT.Selection, new Event());
				return true;
			}
			// The search is depth first, and the first matching box wins.
			if (c instanceof Composite && tick((Composite) c, text))
				return true;
		}
		return false;
	}

	/**
	 * Change Subreport Source on the subreport the subreport job inserted: its file dialog (native) is answered with the
	 * path of the editor jobs' Example.rpt; a new subreport from it takes the old one's place and name.
	 */
	String changeSource() throws Exception
	{
		ISubreportElement old = jobs.ui(() -> {
			for (Object o : jobs.details().getChildren())
				if (o instanceof ISubreportElement)
					return (ISubreportElement) o;
			return null;
		});
		if (old == null || !jobs.selectOnLayout(old))
			return "no subreport on the layout page"; //$NON-NLS-1$
		jobs.ui(() -> {
			jobs.editor.getSite().getShell().forceActive(); // the file dialog's parent (no window manager gives the focus back)
			return null;
		});
		Command change = command("com.torvevia.crystalreports.designer.actions.ChangeSubreportSourceHandler"); //$NON-NLS-1$
		if (!jobs.waitFor(() -> change.isEnabled()))
			return "Change Subreport Source is not enabled for " + old; //$NON-NLS-1$
		// The name is read before the change, because the old element is removed.
		Object name = jobs.ui(() -> old.getProperties().get(PropertyIdentifier.subreportName).getValue());
		// The property must be set; a null path makes new File throw a NullPointerException.
		String path = new File(System.getProperty("editorjobs.rpt")).getAbsolutePath(); //$NON-NLS-1$
		jobs.ui(() -> { // pasted into the dialog: typing races the dialog's completion of the path
			Clipboard clipboard = new Clipboard(jobs.display);
			clipboard.setContents(new Object[] { path }, new Transfer[] { TextTransfer.getInstance() });
			clipboard.dispose();
			return null;
		});
		// This is run later because the native dialog blocks the UI thread while it is open.
		jobs.runLater(change.getId());
		// The wait is up to 200 × 100 ms, about 20 s, for the dialog to appear.
		for (int i = 0; i < 200 && !jobs.inFileDialog(); i++)
			Thread.sleep(100);
		if (!jobs.inFileDialog())
			return "no file dialog"; //$NON-NLS-1$
		// The native dialog is no SWT control, so keys go through the operating system.
		Robot robot = new Robot();
		// keys again only while the dialog is still open (GTK maps its window a moment after it starts)
		for (int attempt = 0; attempt < 5 && jobs.inFileDialog(); attempt++)
		{
			Thread.sleep(1000);
			// the dialog's location field (Ctrl+L), all of it replaced by the path (Ctrl+A, Ctrl+V), then Enter
			for (int key : new int[] { KeyEvent.VK_L, KeyEvent.VK_A, KeyEvent.VK_V })
			{
				robot.keyPress(KeyEvent.VK_CONTROL);
				robot.keyPress(key);
				robot.keyRelease(key);
				robot.keyRelease(KeyEvent.VK_CONTROL);
				robot.delay(300);
			}
			robot.keyPress(KeyEvent.VK_ENTER);
			robot.keyRelease(KeyEvent.VK_ENTER);
			// After Enter, this waits up to 3 s for the dialog to close. Five attempts with a 1 s
			// pause each bound the total.
			for (int i = 0; i < 30 && jobs.inFileDialog(); i++)
				Thread.sleep(100);
		}
		if (jobs.inFileDialog())
		{
			// Escape closes the dialog so it does not stay in front of the jobs that follow.
			robot.keyPress(KeyEvent.VK_ESCAPE);
			robot.keyRelease(KeyEvent.VK_ESCAPE);
			return "the file dialog did not take the path"; //$NON-NLS-1$
		}
		// The old element must leave the details section before its replacement is looked for.
		if (!jobs.waitFor(() -> !jobs.details().getChildren().contains(old)))
			return "the old subreport is still there"; //$NON-NLS-1$
		return jobs.ui(() -> {
			for (Object o : jobs.details().getChildren())
				if (o instanceof ISubreportElement && name.equals(((ISubreportElement) o).getProperties().get(PropertyIdentifier.subreportName).getValue()))
					return null;
			return "no subreport named " + name + " in " + jobs.details().getChildren(); //$NON-NLS-1$ //$NON-NLS-2$
		});
	}
}
