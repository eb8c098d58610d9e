/*
 * Checks the CheckFileManager that WorkspaceCheckFileManagerFactory adapts an editor to: while the
 * workspace file is in sync a check does nothing, and once it is out of sync the check asks the
 * user and, on the default answer, refreshes the file and then reloads the editor. The input proxy
 * implements both IFileEditorInput and IPathEditorInput over a temp file, the file proxy answers
 * isSynchronized from a flag that refreshLocal sets back to true, and calls records refresh and
 * reload in the order they happen.
 */
package com.torvevia.crystalreports.eclipseideintegration.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.editor.CheckFileManager;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IWorkbenchPartSite;
import org.junit.Test;

/**
 * Reload after a change on disk: a report file the workspace no longer has in sync is offered for reloading; on yes
 * the workspace file is refreshed and the editor reloads its input.
 */
public class WorkspaceCheckFileManagerTest
{
	/**
	 * Takes several interfaces so one proxy can act as both kinds of editor input.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(InvocationHandler handler, Class<?>... types)
	{
		return (T) Proxy.newProxyInstance(WorkspaceCheckFileManagerTest.class.getClassLoader(), types, handler);
	}

	@Test
	public void aReportChangedOnDiskIsReloadedOnYes() throws Exception
	{
		File report = File.createTempFile("report", ".rpt");
		report.deleteOnExit();
		final boolean[] inSync = { true };
		final List<String> calls = new ArrayList<String>();
		IFile file = proxy((p, m, a) -> {
			switch (m.getName())
			{
			case "exists": return Boolean.TRUE;
			case "isSynchronized": return inSync[0];
			case "refreshLocal": calls.add("refresh"); inSync[0] = true; return null;
			default: return null;
			}
		}, IFile.class);
		Object input = proxy((p, m, a) -> {
			switch (m.getName())
			{
			case "getFile": return file;
			case "getPath": return new Path(report.getAbsolutePath());
			case "getName": return report.getName();
			default: return null;
			}
		}, IFileEditorInput.class, IPathEditorInput.class);
		// A real shell is given out by the site; the question's shell is told apart from it below
		// by identity.
		Shell shell = new Shell(Display.getDefault());
		IWorkbenchPartSite site = proxy((p, m, a) -> m.getName().equals("getShell") ? shell : null, IWorkbenchPartSite.class);
		ICrystalReportsEditor editor = proxy((p, m, a) -> {
			switch (m.getName())
			{
			case "getEditorInput": return input;
			case "getSite": return site;
			case "changeInput": calls.add("reload"); return null;
			default: return null;
			}
		}, ICrystalReportsEditor.class);

		CheckFileManager manager = (CheckFileManager) new WorkspaceCheckFileManagerFactory().getAdapter(editor, CheckFileManager.class);
		// postSave records the file's current state, and the list is cleared so only calls made by
		// the checks remain.
		manager.postSave(new NullProgressMonitor());
		calls.clear();
		manager.check(new NullProgressMonitor());
		// With the file in sync and unchanged, check neither refreshes nor reloads; the list's
		// contents become the failure message.
		assertTrue(calls.toString(), calls.isEmpty());

		// changed on disk behind the workspace's back: answer the question with its default button (Yes)
		inSync[0] = false;
		// If check blocks on a question, this timer runs from the display's event loop after 500
		// ms and selects the default button of every other shell that has one.
		Display.getDefault().timerExec(500, () -> {
			for (Shell s : Display.getDefault().getShells())
				if (s != shell && s.getDefaultButton() != null)
					s.getDefaultButton().notifyListeners(SWT.Selection, new Event());
		});
		manager.check(new NullProgressMonitor());
		shell.dispose();
		// A refresh must have happened, and the reload must be the last recorded call, so it comes
		// after the refresh.
		assertTrue(calls.toString(), calls.contains("refresh"));
		assertEquals("reload", calls.get(calls.size() - 1));
	}
}
