/*
 * Checks whether an Eclipse project is a dynamic web project that carries the facet identified by
 * JRCFacetID, tests whether the facet's latest version could be installed, and installs it.
 * installFacetIfRequiredWithPrompt links these steps for UI callers: it asks the user to confirm,
 * then runs the install inside a progress dialog, or it shows an error dialog. getCRConfigLocation
 * searches the project's source folders for CRConfig.xml. The check and install methods throw
 * CoreException, while the prompt, progress and lookup methods log failures through LogManager
 * instead.
 */
package com.torvevia.sdks.jrc;

import com.torvevia.crystalreports.integration.eclipse.facets.shared.FacetUtils;
import com.torvevia.integration.capabilities.logging.LogManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jst.j2ee.project.JavaEEProjectUtilities;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IActionDefinition;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

/**
 * JRCFacetUtils
 * Provides misc functionality regarding facets
 */


public final class JRCFacetUtils {
	
	private JRCFacetUtils(){}
		
	public final static String JRCFacetID = "com.torvevia.sdks.jrc";
	
	/**
	 * Query the eclipse resource to see if it is a Crystal web project
	 */
	public static boolean isCRFacetedProject(IProject proj)	{
		// Null and inaccessible projects return false before the JavaEE utilities read any project
		// metadata.
		if (proj == null) {
			return false;
		}
		if(proj.isAccessible() == false) {
			return false;
		}
    	
		// Both conditions must hold, so a project that has the facet but is not a dynamic web
		// project counts as not faceted.
		return (JavaEEProjectUtilities.isDynamicWebProject(proj) &&
				JavaEEProjectUtilities.isProjectOfType( proj , JRCFacetID)
		);
	}
	
	/**
	 * Test if the facet can be installed on the project
	 */
	public static boolean canInstallJRCFacet(IProject project) throws CoreException {
				
		// A project that already has the facet also gives false here, so callers must call
		// isCRFacetedProject first to tell "already installed" from "cannot install", as
		// installFacetIfRequiredWithPrompt does.
		if ((project != null) && (false == isCRFacetedProject(project)))
		{
			IFacetedProject facetedProject = ProjectFacetsManager.create(project);

			// Only the latest version of the facet is checked.
			IProjectFacet facet = ProjectFacetsManager.getProjectFacet(JRCFacetID);
			IProjectFacetVersion facetVersion = facet.getLatestVersion();

			return FacetUtils.checkInstallFacetStatus(facetedProject, facetVersion).isOK();
		}
		return false;
	}

	/**
	 * Install the facet on the selected project
	 */
	public static void installJRCFacet(IProject project , IProgressMonitor monitor) throws CoreException {
		// Does nothing for a null project or one that already has the facet, so calling it again
		// never installs twice.
		if ((project != null) && (false == isCRFacetedProject(project)))
		{
			IFacetedProject facetedProject = ProjectFacetsManager.create(project);

			IProjectFacet facet = ProjectFacetsManager.getProjectFacet(JRCFacetID);
			IProjectFacetVersion facetVersion = facet.getLatestVersion();

			Set<IFacetedProject.Action> actions = new HashSet<IFacetedProject.Action>();

			// Builds one install action for each action definition of the latest version, and tags
			// each config model with the facet id and version first.
			for(IActionDefinition actionDefinition : facetVersion.getActionDefinitions(IFacetedProject.Action.Type.INSTALL)) {					
				IDataModel config = (IDataModel) actionDefinition.createConfigObject();
				config.setStringProperty("IFacetDataModelProperties.FACET_ID", facetVersion.getProjectFacet().getId());
				config.setStringProperty("IFacetDataModelProperties.FACET_VERSION_STR", facetVersion.getVersionString());
				config.setProperty( "IFacetDataModelPropeties.FACET_VERSION" , facetVersion );
							
				actions.add(new IFacetedProject.Action(IFacetedProject.Action.Type.INSTALL, facetVersion, config));
			}
						
			// All actions are applied in one modify call that reports to the monitor; a
			// CoreException from it reaches the caller.
			facetedProject.modify(actions, monitor);
		}
	}
	
	/**
	 * Returns true when the facet is already present or the user confirmed the install, and false
	 * when the user declines or the facet cannot be installed; an install error is only logged, so
	 * true is returned then as well.
	 */
	public static boolean installFacetIfRequiredWithPrompt(final IProject iProject, final Shell activeShell) {

		// Return True if the project already contains the facet
		if (isCRFacetedProject(iProject)) {
			return true;
		}

		boolean canInstallFacet = false;
		// A CoreException here is logged and leaves canInstallFacet false, which leads to the
		// error dialog.
		try {
			// Test if the facet can be installed on the project
			canInstallFacet = JRCFacetUtils.canInstallJRCFacet(iProject);
		} catch (CoreException e) {
			LogManager.getInstance().message(10000,"com.torvevia.crystalreports.integration.eclipse.facet.jrc",e);
		}
		
		// Check if the facet can be installed on the project
		if (canInstallFacet) {

			String title = com.torvevia.crystalreports.integration.eclipse.facets.shared.NLSResourceManager.InstallFacetPrompt_AddFacetConfirmTitle;
			String message = com.torvevia.crystalreports.integration.eclipse.facets.shared.NLSResourceManager.InstallFacetPrompt_AddFacetConfirmMessage;
			boolean answer = MessageDialog.openConfirm(activeShell, title, message);

			if (answer == false) {
				return false;
			}
			installJRCFacetWithProgress(iProject, activeShell);
			
			return true;
		
		} else 
		{
			String title = com.torvevia.crystalreports.integration.eclipse.facets.shared.NLSResourceManager.InstallFacetPrompt_FacetCannotBeInstalledTitle;
			String message = com.torvevia.crystalreports.integration.eclipse.facets.shared.NLSResourceManager.InstallFacetPrompt_FacetCannotBeInstalledMessage;
			MessageDialog.openError(activeShell, title, message);

			return false;
		}
	}
	
	private static void installJRCFacetWithProgress(final IProject iProject, final Shell activeShell)
	{
		// IRunnableWithProgress.run cannot throw CoreException, so it is wrapped in
		// InvocationTargetException and unwrapped by the dialog's caller.
		IRunnableWithProgress op = new IRunnableWithProgress() {
			
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
				
				try {
					installJRCFacet(iProject, monitor);
				} catch (CoreException e) {
					throw new InvocationTargetException(e);
				}
			}
		};
		

		try {
			// fork=true runs the install off the UI thread and cancelable=false hides the cancel
			// button; both exception types are logged and not rethrown.
			new ProgressMonitorDialog(activeShell).run(true, false, op);
		} catch (InvocationTargetException e) {
			LogManager.getInstance().message(10000,"com.torvevia.crystalreports.integration.eclipse.facet.jrc",e);
		} catch (InterruptedException e) {
			LogManager.getInstance().message(10000,"com.torvevia.crystalreports.integration.eclipse.facet.jrc",e);
		}
	}
	
	/**
	 * Returns the project-relative path of the first source folder that directly contains
	 * CRConfig.xml; returns null when no folder has it, when the classpath is null, or when any
	 * exception occurs.
	 */
	public static String getCRConfigLocation(IProject proj) {

		try	{			
			IClasspathEntry[] cp = FacetUtils.getAllClassPaths(proj);
			if (cp == null) {
				return null;
			}

			for( int i=0; i<cp.length; i++) {						
	
				if (cp[i].getEntryKind() == IClasspathEntry.CPE_SOURCE) 
                {					
					IPath sourceFolderPath = cp[i].getPath();
					
					String srcFolderName = null;
					// Source paths are workspace-absolute: /MyWeb/src in project MyWeb becomes
					// src, so the file checked is <project location>/src/CRConfig.xml; a path that
					// does not start with the project name is used whole.
					if (sourceFolderPath.segment(0).equals(proj.getName())) {
						srcFolderName = sourceFolderPath.removeFirstSegments(1).makeRelative().toString();
					} else {
						srcFolderName = sourceFolderPath.makeRelative().toString();
					}
					
					File destination = new File(proj.getLocation().toFile(), srcFolderName + "/" + "CRConfig.xml");
					if (true == destination.exists()) {
						return srcFolderName;
					}
				}
			}
			return null;
		}
		catch ( Exception e ) {
			LogManager.getInstance().message(1000,"com.torvevia.crystalreports.integration.eclipse.facet.jrc",e);
			return null;
		}
	}

}
