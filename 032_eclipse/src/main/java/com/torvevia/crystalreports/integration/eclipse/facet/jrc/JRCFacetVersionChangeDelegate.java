/*
 * Moves a project's JRC libraries from the installed facet version to a new one. It reads the
 * version currently installed for the same facet and uses it as the old version, with fv as the
 * new one. Like install, it needs a source folder and throws a CoreException when none is found.
 * It then hands old version, new version and folder to FacetUtils.changeLibraryVersion and queues
 * a dialog for any files that failed. Last, it runs the model's notification operation if there is
 * one.
 */
package com.torvevia.crystalreports.integration.eclipse.facet.jrc;

import com.torvevia.crystalreports.integration.eclipse.facets.shared.FacetErrorDialog;
import com.torvevia.crystalreports.integration.eclipse.facets.shared.FacetUtils;
import com.torvevia.crystalreports.integration.eclipse.facets.shared.NLSResourceManager;
import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.eclipse.shared.UIUtilities;

import java.util.Set;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jem.util.logger.proxy.Logger;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

/**
 * This version change delegate switches the project's JRC libraries from the installed
 * facet version to the new one.
 *
 */
public class JRCFacetVersionChangeDelegate implements IDelegate
{
	/**
	 * (non-Javadoc)
	 * @see org.eclipse.wst.common.project.facet.core.IDelegate#execute(org.eclipse.core.resources.IProject, org.eclipse.wst.common.project.facet.core.IProjectFacetVersion, java.lang.Object, org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void execute(final IProject project, final IProjectFacetVersion fv, final Object config,
                        final IProgressMonitor monitor) throws CoreException
	{
		// fv is the target version, so the project's facet set is queried separately for the
		// version being replaced.
		final IProjectFacetVersion instFv = ProjectFacetsManager.create( project ).getInstalledVersion( fv.getProjectFacet() );

		final String oldFv = instFv.getVersionString();
		// For example, an installed "1.0" and a target fv of "2.0" give oldFv "1.0" and newFv
		// "2.0". Both are passed to changeLibraryVersion below.
		final String newFv = fv.getVersionString();
		
		final IDataModel model = (IDataModel) config;
		// This uses the same lookup as install. It reads the web facet's source folder from the
		// master project model if present, or else the first raw classpath source entry.
		final String srcFolder = JRCFacetHelper.getSrcFolder( project, model );

		// test here to confirm that there is a source folder
        if(srcFolder == null)
        {
        	LogManager.getInstance().message(LogManager.WARNING,
        			JRCActivator.PLUGIN_ID, NLSResourceManager.facet_error_no_src_dir);
        	// The throw happens before changeLibraryVersion runs, so the project keeps its old
        	// libraries when no source folder exists.
        	throw new CoreException(new Status(IStatus.ERROR, JRCActivator.PLUGIN_ID,
        			0, NLSResourceManager.facet_error_no_src_dir, null));
        }
			
		// The result is the set of files that could not be switched. An empty set skips the error
		// dialog.
		final Set failedFiles = FacetUtils.changeLibraryVersion( project, fv.getProjectFacet().getId(), oldFv, newFv, monitor, srcFolder );
        
        // we have errors.  show the error dialog
        if(failedFiles.size() > 0)
        {
        	final Display display = UIUtilities.getDisplay();
        	// asyncExec hands the dialog to the UI thread and lets the version change finish
        	// without waiting for the user.
        	display.asyncExec(new Runnable() { public void run() { new FacetErrorDialog(UIUtilities.getShell(), failedFiles).open(); } });
        }

	    final IDataModelOperation op = (IDataModelOperation)
	            model.getProperty( "FacetDataModelProvider.NOTIFICATION_OPERATION" );
	    // Notification runs after the library switch, if the config has one; its errors are only
	    // logged.
	    try{ if(op != null) op.execute( monitor, null ); }
	    catch(ExecutionException e){ Logger.getLogger().logError( e ); }
	}
}
