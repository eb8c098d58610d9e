/*
 * Removes the facet's library from a project when the faceted project framework uninstalls the
 * facet, following the same steps as the install delegate. It resolves the source folder through
 * FacetUtils and throws a CoreException when there is none. It then calls
 * FacetUtils.uninstallLibrary with the facet id and the version being removed, and shows
 * FacetErrorDialog asynchronously for any files that could not be handled. Last, it runs the
 * model's notification operation when one is present.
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

public class FacetUninstallDelegate implements IDelegate {

    @Override
    public void execute(IProject project, IProjectFacetVersion fv,
            Object config, IProgressMonitor monitor) throws CoreException {
        // A non-IDataModel config throws ClassCastException here; null is allowed and is handed on
        // to getSrcFolder.
        final IDataModel model = (IDataModel)config;

        final String srcFolderName = FacetUtils.getSrcFolder(project, model);
        // Without a source folder the uninstall stops before touching the library, logging a
        // warning and throwing an ERROR status with the same message.
        if (srcFolderName == null) {
            LogManager.getInstance().message(LogManager.WARNING,  
                    "com.torvevia.crystalreports.integration.eclipse.facet.jrc", 
                    NLSResourceManager.facet_error_no_src_dir);
            throw new CoreException (new Status(IStatus.ERROR, 
                    "com.torvevia.crystalreports.integration.eclipse.facet.jrc", 0, 
                    NLSResourceManager.facet_error_no_src_dir, null));
        }
        
        // fv is the version being removed, so its version string tells uninstallLibrary which
        // library files to take out.
        final Set<FacetErrorRecord> failedFiles = FacetUtils.uninstallLibrary(project,fv.getProjectFacet().getId(), fv.getVersionString(), monitor, srcFolderName);
        if (failedFiles.size() > 0) {
            // The dialog is queued on the display thread and not awaited, so the uninstall goes on
            // to the notification while the dialog may still be pending.
            UIUtilities.getDisplay().asyncExec(new Runnable() {
                @Override
                public void run() {
                    Dialog dialog = new FacetErrorDialog(UIUtilities.getShell(), failedFiles);
                    dialog.open();
                }
            });            
        }
        
        // Run the notification operation.
        try {
            if (model != null) {
                IDataModelOperation op = (IDataModelOperation) model
                        .getProperty("FacetDataModelProvider.NOTIFICATION_OPERATION");
                
                // The operation is null-checked, so a model without the notification property
                // simply skips it.
                if(op != null)
                    op.execute(monitor, null);
            }
        } catch (final ExecutionException e) {
            // Notification failures are logged only; the uninstall itself is not reported as
            // failed.
            Logger.getLogger().logError(e);
        }
    }

    

}
