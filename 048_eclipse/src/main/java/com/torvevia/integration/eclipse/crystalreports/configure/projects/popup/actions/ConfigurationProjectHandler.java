/*
 * Runs the contributed project configurators against the project of the currently selected file.
 * execute resolves the selection to an IFile, takes its project and runs an operation in a
 * cancelable ProgressMonitorDialog on a forked thread. The operation walks
 * ProjectConfiguratorsManager's configurators in priority order and calls setupProject on each one
 * whose nature the project has. A configurator can stop the walk through
 * continueToNextConfigurator, and dialogs raised from the worker thread are posted back to the
 * display with asyncExec. A success message appears only if no configurator failed or was
 * cancelled.
 */
package com.torvevia.integration.eclipse.crystalreports.configure.projects.popup.actions;

import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.Activator;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.CancellationException;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.IProjectConfigurator;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.NLSResourceManager;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.SetupException;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.internal.ConfiguratorInfo;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.internal.ProjectConfiguratorsManager;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class ConfigurationProjectHandler extends AbstractHandler
{

    public ConfigurationProjectHandler()
    {

    }  
    
    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    @SuppressWarnings("unchecked")
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		// A selection that is not structured skips to the final return null, and nothing is done.
		final ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection)
		{
			// Only the first selected element is used; the others are ignored.
			Object firstElement = ((IStructuredSelection) selection).getFirstElement();
			final Shell activeShell = HandlerUtil.getActivePart(event).getSite().getShell();

			final IFile[] selectedResource = new IFile[1];
			if (firstElement instanceof IFile)
			{
				selectedResource[0] = (IFile) firstElement;
			} else if (firstElement instanceof IAdaptable)
			{
				// Other adaptable elements are converted through getAdapter; a null result ends
				// the command at the check below.
				selectedResource[0] = ((IAdaptable) firstElement).getAdapter(IFile.class);
			}
			if (selectedResource[0] == null)
			{
				return null;
			}

			// Every configurator receives this project, not the selected file.
			final IProject selectedProject = selectedResource[0].getProject();

			try
			{
				IRunnableWithProgress op = new IRunnableWithProgress()
				{
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
					{
						// Iterates in descending priority, so higher-priority configurators run
						// first and can stop the ones after them.
						Iterator<ConfiguratorInfo> itr = ProjectConfiguratorsManager.getConfigurators().iterator();
						boolean noError = true;
						while (itr.hasNext())
						{
							ConfiguratorInfo info = itr.next();
							try
							{
								// hasNature throws CoreException when the project does not exist
								// or is not open; the catch below logs it and ends the walk.
								if (selectedProject.hasNature(info.getNature()))
								{
									final IProjectConfigurator configurator = info.getConfigurator();
									try
									{
										configurator.setupProject(selectedProject, monitor);
										// Checked only after a successful setupProject. Returning
										// false stops the walk but still counts as success if
										// nothing failed earlier.
										if (!configurator.continueToNextConfigurator())
										{
											break;
										}
									} catch (final SetupException e)
									{
										noError = false;
					                    // Exceptions built with a cause are logged with code 10000
					                    // and are not shown in a dialog.
					                    if (e.hasStackTrace())
					                    {
					                        LogManager.getInstance().message(10000, Activator.PLUGIN_ID, e);
					                    }
					                    else
					                    {
					                      // errors without a cause are shown to the user
					                        activeShell.getDisplay().asyncExec(new Runnable()
					                        {
					                            // Runs later on the UI thread, because this code
					                            // executes on the forked worker thread and SWT
					                            // dialogs must be opened on the display thread.
					                            public void run()
					                            {
					                                MessageDialog.openError(activeShell, NLSResourceManager.setup_error_title, e
					                                        .getLocalizedMessage());
					                            }
					                        });
					                    }
										// Any setup error stops all remaining configurators,
										// whichever branch reported it.
										break;
									} catch (CancellationException e)
									{
										// A cancelled configurator only marks the run as
										// unsuccessful; the walk carries on with the next one.
										noError = false;
										continue;
									}
								}
							} catch (CoreException e)
							{
								noError = false;
								LogManager.getInstance().message(10000, Activator.PLUGIN_ID, e);
								break;
							}
						}
						// Also true when no configurator matched the project's natures, so the
						// success message can appear when nothing was configured.
						if (noError)
						{
							activeShell.getDisplay().asyncExec(new Runnable()
		                    {
		                        public void run()
		                        {
		                            MessageDialog.openInformation(activeShell, NLSResourceManager.operation_successful_title,
		                                    NLSResourceManager.operation_successful_message);
		                        }
		                    });
						}
					}
				};
				ProgressMonitorDialog dialog = new ProgressMonitorDialog(activeShell);
				// The first true forks the operation onto a separate thread and the second enables
				// the dialog's cancel button. Configurators only notice a cancel if they check the
				// monitor they are given.
				dialog.run(true, true, op);
			} catch (InvocationTargetException e)
			{
				// Wraps exceptions that escape the operation; they are logged only, and no dialog
				// is shown.
				LogManager.getInstance().message(10000, Activator.PLUGIN_ID, e);
			} catch (InterruptedException e)
			{
				// This catch runs on the thread that called dialog.run, so the dialog opens
				// directly, without asyncExec.
				MessageDialog.openError(activeShell, NLSResourceManager.operation_interrupted_title, NLSResourceManager.operation_interrupted_message);
			}

		}
		
		// Every path returns null.
		return null;
	}

}
