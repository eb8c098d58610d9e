/*
 * Installs the facet's library into a project when the faceted project framework runs this
 * IDelegate. It finds the source folder through FacetUtils and aborts with a CoreException if
 * there is none. It then calls FacetUtils.installLibrary with the facet id and version string,
 * shows FacetErrorDialog on the UI thread for any files that failed, and finally runs the data
 * model's notification operation.
 */
package com.torvevia.crystalreports.integration.eclipse.facets.shared.delegate;

import com.torvevia.crystalreports.integration.eclipse.facets.shared.FacetErrorDialog;
import com.torvevia.crystalreports.integration.eclipse.facets.shared.FacetErrorRecord;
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
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class FacetInstallDelegate implements IDelegate {
    
    public FacetInstallDelegate() {        
    }

    public void execute(final IProject project, IProjectFacetVersion fv,
            Object config, IProgressMonitor monitor) throws CoreException {
        final String version = fv.getVersionString();
        // A config that is not an IDataModel fails here with ClassCastException; null passes
        // through and reaches getSrcFolder as null.
        final IDataModel model = (IDataModel)config;

        final String srcFolderName = FacetUtils.getSrcFolder(project, model);
        // With no source folder nothing is installed: the message is logged as a warning and also
        // carried by the ERROR status, so the framework reports the install as failed.
        if (srcFolderName == null) {
            LogManager.getInstance().message(LogManager.WARNING,  
                    "com.torvevia.crystalreports.integration.eclipse.facet.jrc", 
                    NLSResourceManager.facet_error_no_src_dir);
            throw new CoreException (new Status(IStatus.ERROR, 
                    "com.torvevia.crystalreports.integration.eclipse.facet.jrc", 0, 
                    NLSResourceManager.facet_error_no_src_dir, null));
        }
         
        final Set<FacetErrorRecord> failedFiles = FacetUtils.installLibrary(project,fv.getProjectFacet().getId(), version, monitor, srcFolderName);
        // Failed files do not stop the install; they are only reported, and the notification below
        // still runs.
        if (failedFiles.size() > 0) {
            // asyncExec queues the dialog on the SWT display thread, where widgets must be
            // created, and returns at once, so the install does not wait for the user to close it.
            UIUtilities.getDisplay().asyncExec(new Runnable() {
                @Override
                public void run() {
                    Dialog dialog = new FacetErrorDialog(UIUtilities.getShell(), failedFiles);
                    dialog.open();
                }
            });
        }
        
        try {
            // A null model skips the notification step.
            if (model != null) {
                IDataModelOperation op = (IDataModelOperation) model
                        .getProperty("FacetDataModelProvider.NOTIFICATION_OPERATION");
                
                op.execute(monitor, null);
            }
        } catch (final ExecutionException e) {
            Logger.getLogger().logError(e);
        }
    }
}
