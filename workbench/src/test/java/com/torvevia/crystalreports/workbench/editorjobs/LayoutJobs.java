package com.torvevia.crystalreports.workbench.editorjobs;

import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaElement;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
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
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.text.JTextComponent;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.Path;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.ide.IDE;

/**
 * The layout page's jobs of issue 20, each on a report of its own: a new text object's typed text in a font
 * that draws, the toolbar's zoom box on the layout and reading pages, and a section from the section tool
 * with a height.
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
		Files.copy(rpt.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		CrystalReportsEditor before = jobs.editor;
		jobs.editor = jobs.ui(() -> (CrystalReportsEditor) IDE.openEditorOnFileStore(jobs.page(), EFS.getLocalFileSystem().getStore(new Path(copy.getPath()))));
		try
		{
			if (!jobs.waitFor(() -> jobs.editor.getActiveEditorPage() != null))
				return "no page of " + name + " became active"; //$NON-NLS-1$ //$NON-NLS-2$
			jobs.ui(() -> {
				jobs.editor.getSite().getShell().forceActive();
				jobs.editor.setActiveEditor(LAYOUT);
				return null;
			});
			if (!jobs.waitFor(() -> viewer() != null && viewer().getEditPartRegistry().get(jobs.details()) != null))
				return "no layout page"; //$NON-NLS-1$
			return job.run(jobs.ui(this::viewer));
		}
		finally
		{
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
			int texts = jobs.ui(() -> inDetails(ITextElement.class).size());
			String clicked = new PagesJobs(jobs).paletteClick(UIBaseResources.editor_palette_text);
			AtomicReference<Component> pane = new AtomicReference<Component>();
			for (int i = 0; i < 300 && pane.get() == null; i++)
			{
				Frame frame = jobs.ui(() -> PagesJobs.frame((Composite) viewer.getControl()));
				if (frame != null)
					EventQueue.invokeAndWait(() -> pane.set(PagesJobs.textPane(frame)));
				Thread.sleep(100);
			}
			if (pane.get() == null)
				return "no in-place editor after " + clicked; //$NON-NLS-1$
			EventQueue.invokeAndWait(() -> ((JTextComponent) pane.get()).replaceSelection("New")); //$NON-NLS-1$
			jobs.ui(() -> new PagesJobs(jobs).besideClick()); // a click beside commits the edit
			if (!jobs.waitFor(() -> inDetails(ITextElement.class).size() > texts && inDetails(ITextElement.class).get(texts).getText().equals("New"))) //$NON-NLS-1$
				return "no new text 'New' in " + jobs.ui(() -> inDetails(ITextElement.class)); //$NON-NLS-1$
			return jobs.ui(() -> {
				ITextElement text = inDetails(ITextElement.class).get(texts);
				String font = text.getTextPropertyManager().getDefaultFontName() + " " + text.getTextPropertyManager().getDefaultFontSize(); //$NON-NLS-1$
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
			AreaElement area = jobs.ui(() -> jobs.editor.getMainDocument().lookup("detail", ElementLookups.areaByName)); //$NON-NLS-1$
			String clicked = new PagesJobs(jobs).paletteClick(UIBaseResources.editor_palette_section);
			if (!jobs.waitFor(() -> area.getChildren().size() > 1))
				return "no new section after " + clicked; //$NON-NLS-1$
			return jobs.ui(() -> {
				for (Object o : area.getChildren())
					if (((SectionElement) o).getHeight() <= 0)
						return o + " has the height " + ((SectionElement) o).getHeight(); //$NON-NLS-1$
				return null;
			});
		});
	}
}
