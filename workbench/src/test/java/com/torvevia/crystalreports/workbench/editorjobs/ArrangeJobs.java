package com.torvevia.crystalreports.workbench.editorjobs;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.DefaultElementSettings;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;

/**
 * The Arrange jobs (run from EditorJobs) on a report of their own: Size > Same Size on two text objects of
 * different sizes selected on the layout page.
 */
class ArrangeJobs
{
	private final EditorJobs jobs;

	ArrangeJobs(EditorJobs jobs)
	{
		this.jobs = jobs;
	}

	/** Same Size (both) on two text objects selected on the layout page: each takes the width and height of the last selected. */
	String sameSize() throws Exception
	{
		// The jobs' editor is swapped for this report's and put back in finally, so later jobs
		// keep working on their own report.
		CrystalReportsEditor before = jobs.editor;
		jobs.editor = open("SameSize.rpt"); //$NON-NLS-1$
		try
		{
			List<?> texts = jobs.ui(() -> {
				DefaultElementSettings settings = DefaultElementSettings.createSafeDefaults(jobs.editor.getMainDocument());
				// Wide is 2000 x 200 and Tall 1000 x 300, so each differs from the other in both
				// width and height.
				EditorCommandFactory.createAddCommand(settings.getDefaultTextElement("Wide"), new Rectangle(0, 0, 2000, 200), jobs.details()).execute(); //$NON-NLS-1$
				EditorCommandFactory.createAddCommand(settings.getDefaultTextElement("Tall"), new Rectangle(2500, 0, 1000, 300), jobs.details()).execute(); //$NON-NLS-1$
				List<?> all = jobs.details().getChildren(); // the report's copy holds texts of its own
				// The last two children are the texts just added; they are copied because the live
				// list changes with later commands.
				return new ArrayList<Object>(all.subList(all.size() - 2, all.size()));
			});
			// Tall is selected last, so it is the anchor; its size is read back rather than taken
			// from the rectangle given above.
			IReportObjectElement anchor = (IReportObjectElement) texts.get(1);
			int width = jobs.ui(() -> anchor.getWidth());
			int height = jobs.ui(() -> anchor.getHeight());
			// Wide is selected alone first, then Tall appended, which makes Tall the last
			// selected.
			if (!jobs.selectOnLayout(texts.get(0)))
				return "no layout page"; //$NON-NLS-1$
			jobs.ui(() -> {
				GraphicalViewer viewer = jobs.editor.getActiveEditorPage().getAdapter(GraphicalViewer.class);
				viewer.appendSelection((EditPart) viewer.getEditPartRegistry().get(texts.get(1)));
				return null;
			});
			Command size = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("com.torvevia.crystalreports.designer.actions.SameSizeHandler"); //$NON-NLS-1$
			// The command's enablement follows the selection, which may not have reached it yet,
			// so the job waits for it.
			if (!jobs.waitFor(() -> size.isEnabled()))
				return "Same Size is not enabled for two objects"; //$NON-NLS-1$
			return jobs.ui(() -> {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class).executeCommand(ParameterizedCommand.generateCommand(size,
						Collections.singletonMap("com.crystalreports.commands.alignsize.type", "both")), null); //$NON-NLS-1$ //$NON-NLS-2$
				// The objects read before the command are replaced, so their sizes are read again
				// from the section's children.
				List<?> all = jobs.details().getChildren(); // the command replaces the elements with their new state
				for (Object o : all.subList(all.size() - 2, all.size()))
					if (((IReportObjectElement) o).getWidth() != width || ((IReportObjectElement) o).getHeight() != height)
						return "not all " + width + " x " + height + ": " + o + " is " + ((IReportObjectElement) o).getWidth() + " x " + ((IReportObjectElement) o).getHeight(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				return null;
			});
		}
		finally
		{
			CrystalReportsEditor made = jobs.editor;
			jobs.editor = before;
			// Closed without saving; the copy on disk stays as it was opened.
			jobs.ui(() -> jobs.page().closeEditor(made, false));
		}
	}

	/** Opens a copy of the jobs' report under the name given; waits for its first page. */
	private CrystalReportsEditor open(String name) throws Exception
	{
		File rpt = new File(System.getProperty("editorjobs.rpt")); //$NON-NLS-1$
		File copy = new File(rpt.getParentFile(), name);
		// REPLACE_EXISTING lets a rerun overwrite the copy an earlier run left.
		Files.copy(rpt.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		CrystalReportsEditor editor = jobs.ui(() -> (CrystalReportsEditor) IDE.openEditorOnFileStore(jobs.page(), EFS.getLocalFileSystem().getStore(new Path(copy.getPath()))));
		// The editor's pages come up after openEditorOnFileStore returns, so the job waits for an
		// active one.
		if (!jobs.waitFor(() -> editor.getActiveEditorPage() != null))
			throw new IllegalStateException("no page of " + name + " became active"); //$NON-NLS-1$
		return editor;
	}
}
