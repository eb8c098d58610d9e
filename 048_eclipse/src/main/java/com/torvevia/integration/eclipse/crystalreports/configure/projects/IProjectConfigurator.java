package com.torvevia.integration.eclipse.crystalreports.configure.projects;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Implement this interface to setup a project for a particular nature.
 */
public interface IProjectConfigurator {
  /**
   * This method is executed to do the setup.
   * 
   * @param project
   *          The project to setup
   * @param monitor
   *          The monitor to pass to all the sub tasks.
   * @throws SetupException
   *           if there is an error while setting up
   * @throws CancellationException
   *           if the setup is cancelled
   */
  public void setupProject(final IProject project, final IProgressMonitor monitor) throws SetupException, CancellationException;

  /**
   * @return whether or not the configurator already done its job for the specified project.
   * 
   * @param project
   *          the project to check
   */
  public boolean isInstalled(final IProject project);

  /**
   * @return whether or not to setup the next configurator.
   */
  public boolean continueToNextConfigurator();
}
