package com.torvevia.crystalreports.integration.eclipse.wtp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Base class for the Crystal Reports add operations (add database and add
 * sample reports operations). Provides a utility method to copy a file into
 * a workspace folder.
 */
public abstract class CrystalReportsAddOperation extends WorkspaceModifyOperation
{
    public CrystalReportsAddOperation() {};

    /**
     * Copy a file into the target folder under the given name, unless a file with that name already exists there.
     * @return the target file
     */
    protected IFile copyFile(File sourceFile,
                             IFolder targetFolder,
                             String targetFilename,
                              IProgressMonitor monitor)
            throws FileNotFoundException, CoreException
    {
        IFile targetFile = targetFolder.getFile(targetFilename);
        // The target file is refreshed first so a file created on disk outside the workspace is
        // seen by exists and is not overwritten.
        targetFile.refreshLocal(IResource.DEPTH_ZERO, monitor);
        // An existing target is returned unchanged, and no work unit is reported for it.
        if (targetFile.exists())
            return targetFile;

        if (monitor != null)
            monitor.subTask(targetFile.getProjectRelativePath().toString());

        // The input stream is handed to create with force=false, so a file out of sync with the
        // file system makes create fail. Progress is sent to the null monitor, not to the
        // caller's.
        targetFile.create(new FileInputStream(sourceFile), false, null);
        if (monitor != null)
            monitor.worked(1);
        return targetFile;
    }

    /**
     * Copy a file using its original filename
     * @return the target file
     */
    protected IFile copyFile(File sourceFile,
                             IFolder targetFolder,
                             IProgressMonitor monitor)
            throws FileNotFoundException, CoreException
    {
        // The target keeps the source's last path segment as its name.
        return copyFile(sourceFile, targetFolder, sourceFile.getName(), monitor);
    }

}
