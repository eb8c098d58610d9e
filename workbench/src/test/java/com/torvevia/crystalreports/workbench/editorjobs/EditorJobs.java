package com.torvevia.crystalreports.workbench.editorjobs;

import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.FormulaField;
import com.dranetor.sdk.occa.report.data.FormulaSyntax;
import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.formatted.SearchResultProvider;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.elements.ITextBasedElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaElement;
import com.torvevia.crystalreports.designer.core.elements.design.DefaultElementSettings;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.PageBookView;

/**
 * Runs the report editor's jobs in the workbench that EditorJobsTest starts (system property editorjobs.report):
 * open a report, switch its pages, insert through the editor's commands, undo and redo through the workbench
 * commands, the dirty prompt on close, save, save as, and the blank report wizard. Writes "OK job" or
 * "FAIL job: why" per job, then "DONE", and closes the workbench.
 */
public class EditorJobs implements IStartup
{
	private final List<String> lines = new ArrayList<String>();
	private final List<String> dialogs = new CopyOnWriteArrayList<String>();
	private Display display;
	private CrystalReportsEditor editor;

	private interface Job
	{
		String run() throws Exception;
	}

	public void earlyStartup()
	{
		String report = System.getProperty("editorjobs.report"); //$NON-NLS-1$
		if (report == null)
			return;
		display = PlatformUI.getWorkbench().getDisplay();
		job("open", () -> open(new File(System.getProperty("editorjobs.rpt")))); //$NON-NLS-1$ //$NON-NLS-2$
		if (editor != null)
		{
			job("pages", this::pages); //$NON-NLS-1$
			job("insert", this::insert); //$NON-NLS-1$
			job("undoredo", this::undoRedo); //$NON-NLS-1$
			job("bold", this::bold); //$NON-NLS-1$
			job("outline", this::outline); //$NON-NLS-1$
			job("save", this::save); //$NON-NLS-1$
			job("delete", this::delete); //$NON-NLS-1$
			job("saveas", this::saveAs); //$NON-NLS-1$
			job("closeprompt", this::closePrompt); //$NON-NLS-1$
		}
		job("wizard", this::wizard); //$NON-NLS-1$
		job("formulaproblem", this::formulaProblem); //$NON-NLS-1$
		job("search", this::search); //$NON-NLS-1$
		lines.add("DONE"); //$NON-NLS-1$
		try
		{
			Files.write(Paths.get(report), lines);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		display.asyncExec(() -> {
			for (IWorkbenchPage p : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPages())
				p.closeAllEditors(false);
			PlatformUI.getWorkbench().close();
		});
	}

	private void job(String name, Job job)
	{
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
			lines.add("FAIL " + name + ": " + t); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** Runs the call in the UI thread; a dialog that blocks it for 20 s is noted and closed. */
	private <T> T ui(Callable<T> call) throws Exception
	{
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> fault = new AtomicReference<Exception>();
		CountDownLatch done = new CountDownLatch(1);
		display.asyncExec(() -> {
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
		});
		while (!done.await(20, TimeUnit.SECONDS))
			display.asyncExec(() -> {
				for (Shell shell : display.getShells())
					if (shell.getParent() != null && shell.isVisible())
					{
						dialogs.add(shell.getText());
						shell.close();
					}
			});
		if (fault.get() != null)
			throw fault.get();
		return result.get();
	}

	/** Waits (up to 60 s) until the condition holds in the UI thread. */
	private boolean waitFor(Callable<Boolean> condition) throws Exception
	{
		for (int i = 0; i < 600; i++)
		{
			if (Boolean.TRUE.equals(ui(condition)))
				return true;
			Thread.sleep(100);
		}
		return false;
	}

	private IWorkbenchPage page()
	{
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	private String open(File rpt) throws Exception
	{
		IEditorPart part = ui(() -> IDE.openEditorOnFileStore(page(), EFS.getLocalFileSystem().getStore(new Path(rpt.getPath()))));
		if (!(part instanceof CrystalReportsEditor))
			return "opened " + part; //$NON-NLS-1$
		if (!waitFor(() -> ((CrystalReportsEditor) part).getActiveEditorPage() != null))
			return "no page became active"; //$NON-NLS-1$
		editor = (CrystalReportsEditor) part;
		ui(() -> {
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
		return switched >= 2 ? null : "only " + switched + " pages, not " + missing; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private SectionElement details()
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
			if (details().getChildren().size() != 1 || doc.getAreaGroupContainer().getChildren().size() != 1
					|| detailArea().getChildren().size() != 2)
				return "text, group and section are not all in the report"; //$NON-NLS-1$
			return editor.isDirty() ? null : "the editor is not dirty"; //$NON-NLS-1$
		});
	}

	private String undoRedo() throws Exception
	{
		IHandlerService handlers = ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class));
		ui(() -> handlers.executeCommand("org.eclipse.ui.edit.undo", null)); //$NON-NLS-1$ 
		if (ui(() -> detailArea().getChildren().size()) != 1)
			return "undo left the section"; //$NON-NLS-1$
		ui(() -> handlers.executeCommand("org.eclipse.ui.edit.redo", null)); //$NON-NLS-1$
		return ui(() -> detailArea().getChildren().size()) == 2 ? null : "redo did not bring the section back"; //$NON-NLS-1$
	}

	/** The Outline view shows the report's outline page (on the layout page), whose tree holds the inserted text. */
	private String outline() throws Exception
	{
		return ui(() -> {
			editor.setActiveEditor("com.torvevia.crystalreports.designer.layout.LayoutPage"); //$NON-NLS-1$
			PageBookView view = (PageBookView) page().showView(IPageLayout.ID_OUTLINE);
			page().activate(editor);
			IPage shown = view.getCurrentPage();
			if (shown == null || !shown.getClass().getName().endsWith(".outline.OutlinePage")) //$NON-NLS-1$
				return "the outline shows " + shown; //$NON-NLS-1$
			ISelectionProvider tree = (ISelectionProvider) ((org.eclipse.core.runtime.IAdaptable) shown).getAdapter(ISelectionProvider.class);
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

	/** Delete as the Edit menu runs it: the text object selected on the layout page enables the command, which removes it. */
	private String delete() throws Exception
	{
		Object text = details().getChildren().get(0);
		ui(() -> {
			editor.setActiveEditor("com.torvevia.crystalreports.designer.layout.LayoutPage"); //$NON-NLS-1$
			return null;
		});
		if (!waitFor(() -> editor.getActiveEditorPage().getAdapter(GraphicalViewer.class) != null))
			return "no layout page"; //$NON-NLS-1$
		ui(() -> {
			GraphicalViewer viewer = editor.getActiveEditorPage().getAdapter(GraphicalViewer.class);
			viewer.getControl().setFocus();
			viewer.select((EditPart) viewer.getEditPartRegistry().get(text));
			return null;
		});
		Command delete = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("org.eclipse.ui.edit.delete"); //$NON-NLS-1$
		if (!waitFor(() -> delete.isEnabled()))
			return "Delete is not enabled for " + text; //$NON-NLS-1$
		ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand("org.eclipse.ui.edit.delete", null)); //$NON-NLS-1$
		return ui(() -> details().getChildren().contains(text)) ? "the text is still there" : null; //$NON-NLS-1$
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
		return new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("Hello") ? null : "the file lacks the text"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private IProject project() throws Exception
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
				if (texts.size() < 2)
					continue;
				texts.get(0).setText(folder);
				texts.get(texts.size() - 1).setText(name);
				if (!shell.getDefaultButton().isEnabled())
					return false;
				shell.getDefaultButton().notifyListeners(SWT.Selection, null);
				return true;
			}
		return false;
	}

	private void controls(Composite parent, List<Control> controls)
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
		if (!waitFor(() -> !press(title, null)) || ui(() -> page().findEditor(input)) == null)
			return "Cancel closed the editor"; //$NON-NLS-1$
		display.asyncExec(() -> page().closeEditor(editor, true));
		if (!waitFor(() -> press(title, UIBaseResources.No)) || !waitFor(() -> page().findEditor(input) == null))
			return "No did not close the editor"; //$NON-NLS-1$
		File file = ui(() -> project().getFile("Copy.rpt").getLocation().toFile()); //$NON-NLS-1$
		return new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("Unsaved") ? "saved after No" : null; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** Whether a shell with the title is open; with a label, selects its button with that label. */
	private boolean press(String title, String label)
	{
		for (Shell shell : display.getShells())
			if (title.equals(shell.getText()))
				return label == null || press(shell, label);
		return false;
	}

	private boolean press(Composite parent, String label)
	{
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
			dialog.create();
			boolean finished = wizard.canFinish() && wizard.performFinish();
			dialog.close();
			if (!finished)
				return "the wizard did not finish"; //$NON-NLS-1$
			IEditorPart part = page().getActiveEditor();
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
		if (!waitFor(() -> file.findMarkers(type, true, IResource.DEPTH_INFINITE).length > 0))
			return "no problem marker on " + file + " (page " + ui(() -> made.getActiveEditorPage()) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		IMarker marker = ui(() -> file.findMarkers(type, true, IResource.DEPTH_INFINITE)[0]);
		return marker.getAttribute(IMarker.SEVERITY, -1) == IMarker.SEVERITY_ERROR ? null : "the marker is " + marker.getAttributes(); //$NON-NLS-1$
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
			input.notifyListeners(SWT.KeyUp, enter);
			return SearchResultProvider.getState(made.getMainDocument());
		});
		if (!waitFor(() -> state.isDone()))
			return "the search did not end"; //$NON-NLS-1$
		return state.getAvailableResults() > 0 ? null : "nothing found"; //$NON-NLS-1$
	}
}
