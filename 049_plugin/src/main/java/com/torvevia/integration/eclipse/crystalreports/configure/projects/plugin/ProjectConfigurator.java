/*
 * Configures a project to use the Crystal Reports SDK plug-in. setupProject first reads the
 * project's Java source level and, if it is older than Java 5, shows a dialog on the UI thread,
 * throwing CancellationException if the user declines. Only after that check does it add the SDK
 * plug-in as a dependency in the project's bundle model, edited through PDEModelUtility.
 * isInstalled reports whether that dependency is present, and continueToNextConfigurator always
 * returns false.
 */
package com.torvevia.integration.eclipse.crystalreports.configure.projects.plugin;

import com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.DisplayJREInvalidCompilerDialogAction;
import com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.JavaProjectUtil;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.CancellationException;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.IProjectConfigurator;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.SetupException;
import com.torvevia.integration.eclipse.shared.ProjectUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.pde.core.IBaseModel;
import org.eclipse.pde.core.plugin.IPluginImport;
import org.eclipse.pde.internal.core.ibundle.IBundlePluginModelBase;
import org.eclipse.pde.internal.ui.util.ModelModification;
import org.eclipse.pde.internal.ui.util.PDEModelUtility;
import org.eclipse.swt.widgets.Display;

/**
 * A project configurator for Crystal Reports for Eclipse projects.
 */
public class ProjectConfigurator implements IProjectConfigurator
{
   // Crystal Report SDK plug-in ID
   private static final String CRSDK_ID = "com.torvevia.crystalreports.crsdk";


   /* ************************************************************************
    * IProjectConfigurator INTERFACE METHODS
    ************************************************************************* */


   /**
    * @see com.torvevia.integration.eclipse.crystalreports.configure.projects.IProjectConfigurator#continueToNextConfigurator
    */
   public boolean continueToNextConfigurator()
   {
      // This will be the only one
      return false;
   }


   /**
    * @see IProjectConfigurator#setupProject
    */
   public void setupProject(IProject project, IProgressMonitor progressMonitor)
      throws SetupException, CancellationException
   {
      // Check the compiler version
      IJavaProject javaProject = JavaCore.create(project);
      // Passing true makes JDT fall back to the workspace-wide setting when the project has no
      // project-specific source level.
      String compliance = javaProject.getOption("org.eclipse.jdt.core.compiler.source", true);
      if (JavaProjectUtil.isBeforeJava5(compliance))
      {
         DisplayJREInvalidCompilerDialogAction displayDialogAction = new DisplayJREInvalidCompilerDialogAction();
         // syncExec runs the dialog on the UI thread and blocks until it finishes, so canProceed
         // is read only after the user has answered.
         Display.getDefault().syncExec(displayDialogAction);
         if (!displayDialogAction.canProceed())
         {
            // Thrown before any manifest change, so a cancelled setup leaves the project's
            // dependencies unmodified.
            throw new CancellationException();
         }
      }

      // Check and update the plug-in dependencies
      if (!ProjectUtil.isDependencySpecifiedInBundle(project, CRSDK_ID))
      {
         addDependencytoBundle(project, progressMonitor);
      }
   }

   private void addDependencytoBundle(IProject project, IProgressMonitor progressMonitor) throws SetupException
   {
      // Repeats the caller's check, so calling this method on a project that already has the
      // dependency does nothing.
      if (ProjectUtil.isDependencySpecifiedInBundle(project, CRSDK_ID))
      {
         return;
      }
      // The anonymous ModelModification receives the project's plug-in model; a
      // NullProgressMonitor is passed, so the caller's progressMonitor gets no progress from this
      // edit.
      PDEModelUtility.modifyModel(new ModelModification(project)
      {
         protected void modifyModel(IBaseModel model, IProgressMonitor monitor) throws CoreException
         {
            // Only bundle-based plug-in models are handled; any other model type raises a
            // CoreException carrying the unsupported_project message.
            if (model instanceof IBundlePluginModelBase == false)
               throw new CoreException(new Status(IStatus.ERROR,
                  com.torvevia.integration.eclipse.crystalreports.configure.projects.plugin.Activator.PLUGIN_ID,
                  Messages.unsupported_project
                  ));
            IBundlePluginModelBase bundleModel = (IBundlePluginModelBase)model;
            // The import gets only the SDK plug-in's id, so no version constraint is added.
            IPluginImport pluginImport = bundleModel.getPluginFactory().createImport();
            pluginImport.setId(CRSDK_ID);
            bundleModel.getPluginBase().add(pluginImport);
            // Without save, the added import would remain only in the in-memory model.
            bundleModel.save();
         }
      }, new NullProgressMonitor());
   }


   /**
    * @see IProjectConfigurator#isInstalled
    */
   public boolean isInstalled(IProject project)
   {
      // Check the dependencies
      return ProjectUtil.isDependencySpecifiedInBundle(project, CRSDK_ID);
   }

}
