package com.torvevia.crystalreports.workbench.editorjobs;

import com.torvevia.crystalreports.designer.core.elements.ITextBasedElement;
import com.torvevia.crystalreports.designer.core.elements.ITextPropertyManager;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabElement;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.swtutilities.FontProvider;
import com.dranetor.sdk.occa.report.definition.ICrossTabDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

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
	private boolean run(String id, String parameter, String value) throws Exception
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

	/** A cross-tab from the palette, a row inserted into it, then Pivot: the row becomes its column. */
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
		String before = jobs.ui(this::groups);
		jobs.selectOnLayout(jobs.ui(this::crossTab));
		if (!run("com.torvevia.crystalreports.designer.actions.CrossTabPivotHandler", null, null)) //$NON-NLS-1$
			return "Pivot is not enabled for the cross-tab"; //$NON-NLS-1$
		String swapped = before.replaceFirst("rows (.*) columns (.*)", "rows $2 columns $1"); //$NON-NLS-1$ //$NON-NLS-2$
		return jobs.waitFor(() -> swapped.equals(groups())) ? null : "before " + before + ", after " + jobs.ui(this::groups); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
