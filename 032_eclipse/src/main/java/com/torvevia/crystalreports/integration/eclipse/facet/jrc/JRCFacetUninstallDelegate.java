/*
 * Removes the JRC facet's libraries from a project when the facet is uninstalled.
 * FacetUtils.uninstallLibrary is given the facet id and version string. Files it could not remove
 * are shown in a dialog queued on the UI thread. The notification operation from the config data
 * model runs afterwards.
 */
package com.torvevia.crystalreports.integration.eclipse.facet.jrc;

import com.torvevia.crystalreports.integration.eclipse.facets.shared.FacetErrorDialog;
import com.torvevia.crystalreports.integration.eclipse.facets.shared.FacetUtils;
import com.torvevia.integration.eclipse.shared.UIUtilities;

import java.util.Set;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jem.util.logger.proxy.Logger;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

/**
 * This uninstall delegate handles removing the necessary libraries from the classpath.
 *
 */
public class JRCFacetUninstallDelegate implements IDelegate
{
	/**
	 * (non-Javadoc)
	 * @see org.eclipse.wst.common.project.facet.core.IDelegate#execute(org.eclipse.core.resources.IProject, org.eclipse.wst.common.project.facet.core.IProjectFacetVersion, java.lang.Object, org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void execute(final IProject project, final IProjectFacetVersion fv, final Object config,
                        final IProgressMonitor monitor) throws CoreException
	{
        // Unlike install and version change, no source folder is looked up or required here. A
        // project without one is not stopped by this delegate.
        final Set failedFiles = FacetUtils.uninstallLibrary( project, fv.getProjectFacet().getId(), fv.getVersionString(), monitor );
        
        // we have errors.  show the error dialog
        if(failedFiles.size() > 0)
        {
        	final Display display = UIUtilities.getDisplay();
        	// The dialog is queued on the UI thread with asyncExec, so execute returns without
        	// waiting for the user to close it.
        	display.asyncExec(new Runnable() { public void run() { new FacetErrorDialog(UIUtilities.getShell(), failedFiles).open(); } });
        }

        final IDataModel model = (IDataModel) config;
	    // Notification runs after the removal. An ExecutionException is logged and swallowed, so
	    // uninstall still completes when notification fails.
	    final IDataModelOperation op = (IDataModelOperation)
	            model.getProperty( "FacetDataModelProvider.NOTIFICATION_OPERATION" );

        try{ op.execute( monitor, null ); }
	    catch(ExecutionException e){ Logger.getLogger().logError( e ); }
	}
}
