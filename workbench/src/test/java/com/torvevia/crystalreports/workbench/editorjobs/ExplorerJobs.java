package com.torvevia.crystalreports.workbench.editorjobs;

import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * The Data Source Explorer's jobs (run from EditorJobs): New Connection Profile in the view makes the
 * profile of DataJobs' H2 database, New Report from Table in its context menu, and Set Table Location to the
 * profile (its "Data Source Explorer" entry). DataJobs' add-table and drop jobs go through the view too.
 */
class ExplorerJobs
{
	private final EditorJobs jobs;

	ExplorerJobs(EditorJobs jobs)
	{
		this.jobs = jobs;
	}

	/** The Data Source Explorer's tree (the view shown, in the UI thread), with the element selected when one is given. */
	static Tree explorer(EditorJobs jobs, Object selected) throws Exception
	{
		// The site's selection provider is cast to TreeViewer; any other provider fails here with
		// a ClassCastException.
		IViewPart view = jobs.page().showView("org.eclipse.datatools.connectivity.DataSourceExplorerNavigator"); //$NON-NLS-1$
		TreeViewer viewer = (TreeViewer) view.getSite().getSelectionProvider();
		// With null the view's current selection stays as it is.
		if (selected != null)
			viewer.setSelection(new StructuredSelection(selected));
		return viewer.getTree();
	}

	/** Selects the enabled entry starting with the label in the tree's context menu, shown first as a right click does. */
	static boolean menu(Tree tree, String label)
	{
		Menu menu = tree.getMenu();
		// The Show event lets the menu's listeners fill and enable the items before they are read,
		// as a real right click would.
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems())
			if (item.getText().startsWith(label) && item.isEnabled())
			{
				// This is a prefix match, and only the first enabled item that matches is chosen.
				// A matching item that is disabled is passed over, so the result can be false.
				item.notifyListeners(SWT.Selection, new Event());
				return true;
			}
		return false;
	}

	/** The visible dialog whose window is of the class (simple name), or null. */
	private Shell dialog(String windowClass)
	{
		// The match is on the simple class name of the shell's data, so a class of that name in
		// any package counts. The first visible shell in getShells order wins.
		for (Shell shell : jobs.display.getShells())
			if (shell.isVisible() && shell.getData() != null && shell.getData().getClass().getSimpleName().equals(windowClass))
				return shell;
		return null;
	}

	/** New Connection Profile from the explorer's menu, its dialog filled in: the profile "dse", connected, shows its schemas. */
	String newProfile() throws Exception
	{
		Tree tree = jobs.ui(() -> explorer(jobs, null));
		// This is asyncExec because the entry opens a modal dialog, and a synchronous call would
		// block until that dialog closed. The dialog is driven from waitFor instead.
		jobs.display.asyncExec(() -> menu(tree, "New Connection Profile")); //$NON-NLS-1$
		// The values go to the dialog's Text controls in the order controls lists them. Extra
		// texts are left untouched, and unmatched trailing values are unused.
		String[] values = { "dse", "org.h2.Driver", DataJobs.H2_URL, DataJobs.H2_JAR, "sa", "" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// waitFor repeats this, so the texts may be set again on each pass until OK is pressed.
		if (!jobs.waitFor(() -> {
			Shell shell = dialog("NewProfileDialog"); //$NON-NLS-1$
			List<Control> all = new ArrayList<Control>();
			if (shell != null)
				jobs.controls(shell, all);
			List<Control> texts = all.stream().filter(Text.class::isInstance).toList();
			for (int i = 0; i < texts.size() && i < values.length; i++)
				((Text) texts.get(i)).setText(values[i]);
			return shell != null && jobs.press(shell, IDialogConstants.OK_LABEL);
		}))
			return "no New Connection Profile dialog"; //$NON-NLS-1$
		return jobs.waitFor(() -> {
			// The profile counts only when schema PUBLIC shows under it and ProfileManager also
			// knows it by name.
			for (TreeItem profile : tree.getItems())
				for (TreeItem schema : profile.getItems())
					if ("dse".equals(profile.getText()) && "PUBLIC".equals(schema.getText())) //$NON-NLS-1$ //$NON-NLS-2$
						return ProfileManager.getInstance().getProfileByName("dse") != null; //$NON-NLS-1$
			return false;
		}) ? null : "the explorer shows no profile dse with its schema PUBLIC"; //$NON-NLS-1$
	}

	/** New Report from Table in the explorer's menu on ITEMS: the blank report wizard (finished) makes a report holding ITEMS. */
	String newReportFromTable() throws Exception
	{
		Object items = DataJobs.profileTable();
		// This is taken before the menu runs, for DataJobs.newReport to compare against.
		IEditorPart before = jobs.ui(() -> jobs.page().getActiveEditor());
		// ITEMS selected and the entry chosen in one UI turn with no modal operation running (see EditorJobs.later)
		AtomicReference<String> fault = new AtomicReference<String>();
		// Exceptions in the later task cannot reach this thread, so they are kept in fault and
		// reported only when no report comes.
		jobs.later(() -> {
			try
			{
				if (!menu(explorer(jobs, items), "New Report from Table")) //$NON-NLS-1$
					fault.set("no enabled New Report from Table in the explorer's menu"); //$NON-NLS-1$
			}
			catch (Exception e)
			{
				fault.set(e.toString());
			}
		});
		CrystalReportsEditor made = DataJobs.newReport(jobs, before);
		if (made == null)
			return "no blank report wizard, or no new report editor" + (fault.get() == null ? "" : ": " + fault.get()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// waitFor is used because the report's fields may arrive after its editor opens.
		return jobs.waitFor(() -> made.getMainDocument().lookup("{ITEMS.NAME}", ElementLookups.fieldByFormulaForm) != null) ? null //$NON-NLS-1$
				: "the new report has no ITEMS.NAME"; //$NON-NLS-1$
	}

	/**
	 * Set Table Location on the active report (ITEMS from the profile), confirmed: the chooser's "Data Source Explorer"
	 * entry lists the profile; picked, the mapping dialog's OK sets the location, and the report keeps ITEMS.
	 */
	String setTableLocation() throws Exception
	{
		// The cast requires the active editor to be a report editor.
		CrystalReportsEditor editor = jobs.ui(() -> (CrystalReportsEditor) jobs.page().getActiveEditor());
		AtomicReference<String> fault = new AtomicReference<String>();
		jobs.later(() -> {
			try
			{
				editor.getSite().getService(IHandlerService.class).executeCommand("com.crystalreports.commands.globalsetlocation", null); //$NON-NLS-1$
			}
			catch (Exception e)
			{
				fault.set(e.toString());
			}
		});
		// The command first asks for confirmation. If the command threw nothing, the message shows
		// fault as null.
		if (!jobs.waitFor(() -> dialog("MessageDialog") != null && jobs.press(dialog("MessageDialog"), UIBaseResources.Yes))) //$NON-NLS-1$ //$NON-NLS-2$
			return "no warning to confirm: " + fault.get(); //$NON-NLS-1$
		List<String> listed = new ArrayList<String>();
		if (!jobs.waitFor(() -> {
			Shell shell = dialog("DataBrowserChooserDialog"); //$NON-NLS-1$
			List<Control> all = new ArrayList<Control>();
			if (shell != null)
				jobs.controls(shell, all);
			// listed grows on every waitFor pass, so a failure message can repeat entries.
			for (Control c : all)
				for (TreeItem source : c instanceof Tree ? ((Tree) c).getItems() : new TreeItem[0])
					for (TreeItem browser : source.getItems())
					{
						listed.add(source.getText() + "/" + browser.getText()); //$NON-NLS-1$
						if ("Data Source Explorer".equals(source.getText()) && "dse".equals(browser.getText())) //$NON-NLS-1$ //$NON-NLS-2$
						{
							((Tree) c).setSelection(browser);
							Event select = new Event();
							select.item = browser;
							c.notifyListeners(SWT.Selection, select);
							return jobs.press(shell, IDialogConstants.OK_LABEL);
						}
					}
			return false;
		}))
			return "the chooser lists no Data Source Explorer/dse but " + listed; //$NON-NLS-1$
		if (!jobs.waitFor(() -> dialog("FieldMappingDialog") != null && jobs.press(dialog("FieldMappingDialog"), IDialogConstants.OK_LABEL))) //$NON-NLS-1$ //$NON-NLS-2$
			return "no mapping dialog"; //$NON-NLS-1$
		// A pressed OK is not enough: the dialog must also close.
		if (!jobs.waitFor(() -> dialog("FieldMappingDialog") == null)) //$NON-NLS-1$
			return "the mapping dialog stays open"; //$NON-NLS-1$
		// The result is null on success, but an exception caught from the command is still
		// returned even when ITEMS.NAME remains.
		return jobs.ui(() -> editor.getMainDocument().lookup("{ITEMS.NAME}", ElementLookups.fieldByFormulaForm) != null ? fault.get() //$NON-NLS-1$
				: "the report lost ITEMS.NAME"); //$NON-NLS-1$
	}
}
