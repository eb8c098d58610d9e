/*
 * Installs the JRC facet's libraries into a project when Eclipse runs this delegate for a facet
 * install. It first finds the project's source folder and stops with a CoreException if there is
 * none. It then calls FacetUtils.installLibrary with the facet id, the version string and that
 * folder. If any files fail, it queues an error dialog listing them on the UI thread. Last, it
 * runs the notification operation that the config data model carries.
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

/**
 * This install delegate is responsible for performing the installation of JRC.
 *
 */
public class JRCFacetInstallDelegate implements IDelegate
{
	/**
	 * (non-Javadoc)
	 * @see org.eclipse.wst.common.project.facet.core.IDelegate#execute(org.eclipse.core.resources.IProject, org.eclipse.wst.common.project.facet.core.IProjectFacetVersion, java.lang.Object, org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void execute(final IProject project, final IProjectFacetVersion fv, final Object config,
                        final IProgressMonitor monitor) throws CoreException
	{
		final String fvStr = fv.getVersionString();
		final IDataModel model = (IDataModel) config;
		// The source folder comes from the web facet's settings in the master project data model
		// when that model is set. Otherwise it is the first source entry on the project's raw
		// classpath. It is null when neither source yields a folder.
		final String srcFolder = JRCFacetHelper.getSrcFolder( project, model );

        // test here to confirm that there is a source folder
        if(srcFolder == null)
        {
        	LogManager.getInstance().message(LogManager.WARNING,
        			JRCActivator.PLUGIN_ID, NLSResourceManager.facet_error_no_src_dir);
        	// The warning is logged before the throw. Throwing ends execute before any library is
        	// copied and before the notification operation runs.
        	throw new CoreException(new Status(IStatus.ERROR, JRCActivator.PLUGIN_ID,
        			0, NLSResourceManager.facet_error_no_src_dir, null));
        }
		
        // The result is the set of files that could not be installed. Only a non-empty set opens
        // the dialog below, so an empty set means the install went through.
        final Set failedFiles = FacetUtils.installLibrary( project, fv.getProjectFacet().getId(), fvStr, monitor, srcFolder );
        
        // we have errors.  show the error dialog
        if(failedFiles.size() > 0)
        {
        	final Display display = UIUtilities.getDisplay();
        	// asyncExec posts the dialog to the UI thread and returns at once, so the install goes
        	// on without waiting for the user to close it. failedFiles is final so the anonymous
        	// Runnable can capture it.
        	display.asyncExec(new Runnable() { public void run() { new FacetErrorDialog(UIUtilities.getShell(), failedFiles).open(); } });
        }

        // The notification operation is read from the config model and runs only after the
        // libraries are in place. An ExecutionException from it is logged, not rethrown, so it
        // does not fail the install.
        final IDataModelOperation op = (IDataModelOperation)
	            model.getProperty( "FacetDataModelProvider.NOTIFICATION_OPERATION" );
	        
	    try
	    {
	    	op.execute( monitor, null );
	    }
	    catch(ExecutionException e){ Logger.getLogger().logError( e ); }
	}
}
