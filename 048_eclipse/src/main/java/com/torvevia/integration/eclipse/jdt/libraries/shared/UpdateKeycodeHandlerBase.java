/*
 * Base for command handlers that run a subclass-supplied Updater on each project in the current
 * selection. executeHelper wraps the loop in a workspace operation and runs it in a cancelable
 * progress dialog. It shows a success message only when the run finishes without exception;
 * failures and cancellation are logged instead. Non-structured selections do nothing, and
 * executeHelper always returns null.
 */
package com.torvevia.integration.eclipse.jdt.libraries.shared;

import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.NLSResourceManager;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.handlers.HandlerUtil;

public abstract class UpdateKeycodeHandlerBase extends AbstractHandler {

	/**
	 * Called once per selected project; throwing InvocationTargetException ends the loop, skipping
	 * the remaining projects, and executeHelper logs it.
	 */
	public interface Updater {
		void update(final IProject iProject, final IProgressMonitor monitor) throws InvocationTargetException;
	}
	
	protected final Object executeHelper(final ExecutionEvent executionEvent, final Updater updater) throws ExecutionException 
	{
		final ISelection iSelection = HandlerUtil.getCurrentSelection(executionEvent);
		if (iSelection instanceof IStructuredSelection) {
			final IStructuredSelection structuredSelection = (IStructuredSelection) iSelection;
			// Running as a WorkspaceModifyOperation batches the resource changes of all updates
			// into one workspace operation.
			final IRunnableWithProgress op = new WorkspaceModifyOperation() {
				protected void execute(final IProgressMonitor monitor) throws CoreException,
						InvocationTargetException, InterruptedException {
					for (Iterator<?> i = structuredSelection.iterator(); i.hasNext();) {
						Object obj = i.next();
						// Items that cannot be adapted to IProject do not come back as projects
						// and are skipped.
						obj = Platform.getAdapterManager().getAdapter(obj, IProject.class);
						if (obj instanceof IProject) {
							final IProject project = (IProject) obj;
							updater.update(project, monitor);
						}
					}
				}
			};
			final Shell activeShell = HandlerUtil.getActivePart(executionEvent).getSite().getShell();
			final ProgressMonitorDialog dialog = new ProgressMonitorDialog(activeShell);
			try {
				// Forks the work off the UI thread and allows cancelling; a cancel surfaces as
				// InterruptedException.
				dialog.run(true, true, op);
				MessageDialog.openInformation(activeShell, NLSResourceManager.update_keycode_title, NLSResourceManager.update_keycode_successful);
			} catch (InvocationTargetException ite) {
				LogManager.getInstance().message(10000, "com.torvevia.integration.eclipse.crystalreports.configure.projects", ite); //$NON-NLS-1$
			} catch (InterruptedException ie) {
				LogManager.getInstance().message(10000, "com.torvevia.integration.eclipse.crystalreports.configure.projects", ie); //$NON-NLS-1$
			}
		}
		return null;
	}	
	

	

}
