/*
 * Runs a command on the current selection: when its first element is a file, it proceeds only if
 * JRCFacetUtils.installFacetIfRequiredWithPrompt returns true for the file's project, asks for
 * snippet options in a ReportDropOptionDialog, and passes them to JSPGenerator.createViewerJSP.
 * The JSP that comes back is then opened in an editor. A CoreException is logged as an error and a
 * failed editor open is logged as a warning, so neither reaches the caller.
 */
package com.torvevia.crystalreports.integration.eclipse.wtp.actions;

import com.torvevia.crystalreports.integration.eclipse.snippets.ReportDropOptionDialog;
import com.torvevia.crystalreports.integration.eclipse.wtp.JSPGenerator;
import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.sdks.jrc.JRCFacetUtils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.ide.IDE;

/**
 * Handler that creates a viewer JSP for the selected report file.
 */
public class CreateViewerJSPHandler extends AbstractHandler
{

	/**
	 * Implements org.eclipse.core.commands.IHandler#execute(ExecutionEvent).
	 * 
	 * @param executionEvent
	 *            the execution event containing the current work bench context
	 * @return the null object
	 * @throws ExecutionException
	 *             if anything went wrong
	 */
	public Object execute(final ExecutionEvent executionEvent) throws ExecutionException
	{
		ISelection selection = HandlerUtil.getCurrentSelection(executionEvent);

		if (selection instanceof IStructuredSelection)
		{
			IStructuredSelection report = (IStructuredSelection) selection;
			// Only the first selected element is used, so with several files selected the rest are
			// ignored.
			Object element = report.getFirstElement();
			if (element instanceof IFile)
			{
				IFile file = (IFile) element;

				try
				{

					IProject iProject = file.getProject();
					IWorkbenchPart activePart = HandlerUtil.getActivePart(executionEvent);
					IWorkbenchPartSite site = activePart.getSite();
					Shell activeShell = site.getShell();
					final boolean projectHasFacet = JRCFacetUtils.installFacetIfRequiredWithPrompt(
						iProject, activeShell);

					if (projectHasFacet)
					{
						// The map is passed empty to the dialog, and this method passes it on
						// unchanged to createViewerJSP as the snippet options.
						Map<String, Boolean> properties = new HashMap<String, Boolean>();
						
						final ReportDropOptionDialog dlg = new ReportDropOptionDialog(null,
							properties);
						if (dlg.open() == Window.OK)
						{

							IFile jspFile = JSPGenerator.createViewerJSP(file, properties);

							// createViewerJSP returns null when the user cancels the prompt for a
							// new name after a name clash, so no editor is opened.
							if (jspFile != null)
							{
								openJSPFile(jspFile);
							}
						}
						
					}

				}
				catch (CoreException x)
				{
					// The exception is logged instead of rethrown, so a failed creation ends the
					// command with the same null result as every other path.
					LogManager logger = LogManager.getInstance();
					logger.message(LogManager.ERROR, "com.torvevia.crystalreports.integration.eclipse", x);
				}
			}

		}
		return null;
	}

	private void openJSPFile(IFile jspFile)
	{
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		// With no active page the editor is not opened, but the created file stays in the
		// workspace.
		if (page != null)
		{
			try
			{
				IDE.openEditor(page, jspFile, true);
			}
			catch (PartInitException e)
			{
				LogManager logger = LogManager.getInstance();
				logger.message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse", e);
			}
		}
	}

}
