package com.torvevia.crystalreports.workbench.editorjobs;

import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.ide.IDE;

/**
 * Closing a report editor while its report is still loading (run from EditorJobs): once while the document loads,
 * once as soon as its first page is active. The load ends without an error in the workbench log and no editor stays
 * open.
 */
class LoadCloseJobs
{
	/**
	 * The harness whose UI thread, page and wait helpers both closing runs use.
	 */
	private final EditorJobs jobs;

	LoadCloseJobs(EditorJobs jobs)
	{
		this.jobs = jobs;
	}

	String closeWhileLoading() throws Exception
	{
		// A copy-on-write list, so errors added from whichever thread logs can be read at the end
		// without locking.
		List<String> errors = new CopyOnWriteArrayList<String>();
		ILogListener log = (status, plugin) -> {
			if (status.getSeverity() == IStatus.ERROR)
				errors.add(status.getPlugin() + ": " + status.getMessage()); //$NON-NLS-1$
		};
		// Registered before both runs and removed in the finally, so errors from either run are
		// caught and an early return leaves no listener behind.
		Platform.addLogListener(log);
		try
		{
			// First the editor is closed during the deferred load, then once its first page is
			// active.
			for (boolean pagesIn : new boolean[] { false, true })
			{
				// A fault from the first run returns before the second run, and errors logged by
				// then are not reported.
				String fault = openAndClose(pagesIn);
				if (fault != null)
					return fault;
			}
		}
		finally
		{
			Platform.removeLogListener(log);
		}
		return errors.isEmpty() ? null : "logged " + errors; //$NON-NLS-1$
	}

	/** Opens a copy of the report and closes its editor at once (behind the deferred load) or once its first page is active. */
	private String openAndClose(boolean pagesIn) throws Exception
	{
		File rpt = new File(System.getProperty("editorjobs.rpt")); //$NON-NLS-1$
		// Each run gets its own file name, because the wait below finds leftover editors by the
		// copy's name.
		File copy = new File(rpt.getParentFile(), pagesIn ? "ClosingPages.rpt" : "Closing.rpt"); //$NON-NLS-1$ //$NON-NLS-2$
		// REPLACE_EXISTING lets a copy left by an earlier run be overwritten.
		Files.copy(rpt.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		CrystalReportsEditor editor = jobs.ui(() -> {
			IEditorPart part = IDE.openEditorOnFileStore(jobs.page(), EFS.getLocalFileSystem().getStore(new Path(copy.getPath())));
			if (!pagesIn) // queued behind the editor's deferred load, so it runs in the loading dialog's event loop
				jobs.display.asyncExec(() -> jobs.page().closeEditor(part, false));
			return (CrystalReportsEditor) part;
		});
		// Runs only when pagesIn is set: up to 6000 tries on the UI thread, stopping once the page
		// is active and closeEditor reports the editor closed.
		for (int i = 0; pagesIn && i < 6000; i++)
			if (jobs.ui(() -> editor.getActiveEditorPage() != null && jobs.page().closeEditor(editor, false)))
				break;
		// Done only when no visible shell carries the loading dialog's title and no editor
		// reference has the copy's name.
		if (!jobs.waitFor(() -> {
			for (Shell shell : jobs.display.getShells())
				if (shell.isVisible() && UIBaseResources.ProgressMonitorDialog_Loading_Progress.equals(shell.getText()))
					return false;
			for (IEditorReference ref : jobs.page().getEditorReferences())
				if (ref.getName().equals(copy.getName()))
					return false;
			return true;
		}))
			return copy.getName() + " still loading or open"; //$NON-NLS-1$
		Thread.sleep(1000); // what the load left queued runs
		// An empty run on the UI thread, so the test thread goes on only after the UI thread has
		// taken it.
		jobs.ui(() -> null);
		return null;
	}
}
