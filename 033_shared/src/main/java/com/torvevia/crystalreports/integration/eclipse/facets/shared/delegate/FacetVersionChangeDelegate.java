/*
 * Moves a project's facet library from the installed version to a new one when the faceted project
 * framework changes the facet version. It reads the currently installed version from the faceted
 * project and takes the target version from fv. It checks for a source folder and throws a
 * CoreException when there is none, then calls FacetUtils.changeLibraryVersion with both version
 * strings. Any failed files are shown in FacetErrorDialog on the UI thread, and the model's
 * notification operation runs last.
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
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

public class FacetVersionChangeDelegate implements IDelegate {

    /* (non-Javadoc)
     * @see org.eclipse.wst.common.project.facet.core.IDelegate#execute(org.eclipse.core.resources.IProject, org.eclipse.wst.common.project.facet.core.IProjectFacetVersion, java.lang.Object, org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void execute(IProject project, IProjectFacetVersion fv,
            Object config, IProgressMonitor monitor) throws CoreException {
        // The installed version is read before any change is made, so it is the version being
        // left, while fv is the version being moved to; for example, going from "1.0" to "2.0"
        // passes "1.0" as sourceVersionStr and "2.0" as targetVersion.
        final IFacetedProject fproj = ProjectFacetsManager.create(project);
        final IProjectFacetVersion  sourceVersion = fproj.getInstalledVersion(fv.getProjectFacet());
        final String targetVersion = fv.getVersionString();
        final String sourceVersionStr = sourceVersion.getVersionString();
        final IDataModel model = (IDataModel)config;
        
      
        final String srcFolderName = FacetUtils.getSrcFolder(project, model);
        // A missing source folder aborts the change before either library version is touched,
        // logging a warning and throwing an ERROR status that carries the same message.
        if (srcFolderName == null) {
            LogManager.getInstance().message(LogManager.WARNING,  
                    "com.torvevia.crystalreports.integration.eclipse.facet.jrc", 
                    NLSResourceManager.facet_error_no_src_dir);
            throw new CoreException (new Status(IStatus.ERROR, 
                    "com.torvevia.crystalreports.integration.eclipse.facet.jrc", 0, 
                    NLSResourceManager.facet_error_no_src_dir, null));
        }
        
        // Change the library version
        final Set<FacetErrorRecord> failedFiles = FacetUtils.changeLibraryVersion(project,fv.getProjectFacet().getId(), 
                sourceVersionStr, targetVersion, monitor, srcFolderName);
        
        // Display a UI, if needed
        if (failedFiles.size() > 0) {
            // The dialog is queued with asyncExec so that it is built on the display thread; this
            // method returns without waiting for it to close.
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
            // As in install and uninstall, a null config or missing property means the
            // notification is skipped.
            IDataModelOperation op = model == null ? null : (IDataModelOperation) model
                    .getProperty("FacetDataModelProvider.NOTIFICATION_OPERATION");
            // Running the operation only when it exists lets a version change finish even when the
            // framework supplied no notification operation.
            if (op != null) {
                op.execute(monitor, null);
            }
        } catch (final ExecutionException e) {
           // An ExecutionException is logged and swallowed, so the version change is still treated
           // as complete.
           Logger.getLogger().logError(e);
        } 
    }

}
