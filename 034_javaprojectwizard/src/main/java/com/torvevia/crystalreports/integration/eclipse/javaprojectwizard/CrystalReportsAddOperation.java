/*
 * Base for workspace-modify operations that copy local files or URL contents into workspace
 * containers. Every public copy variant wraps its source in an InputStreamProvider and delegates
 * to copyInputStreamToFile. That method opens the stream only when the target file does not
 * already exist, so existing files are never overwritten or read. Subclasses put their work in
 * execute and use these helpers.
 */
package com.torvevia.crystalreports.integration.eclipse.javaprojectwizard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public abstract class CrystalReportsAddOperation extends WorkspaceModifyOperation
{

    /**
     * Defers opening the source until the target is known to be missing, so no stream is opened
     * for files that are skipped.
     */
    private interface InputStreamProvider
    {
        InputStream getInputStream() throws IOException;
    }

    /**
     * Copies a file into the container under the given name.
     *
     * @throws IOException
     *             if there is a problem reading the source file
     */
    protected IFile copyFile(final File srcFile, IContainer container, String targetName, IProgressMonitor monitor) throws IOException,
            CoreException
    {
        InputStreamProvider fileInputStreamProvider = new InputStreamProvider()
        {

            @Override
            public InputStream getInputStream() throws FileNotFoundException
            {
                return new FileInputStream(srcFile);
            }
        };
        return copyInputStreamToFile(fileInputStreamProvider, container, targetName, monitor);
    }

    /**
     * Copies a file into the container, keeping its name.
     *
     * @throws IOException
     *             if there is a problem reading the source file
     */
    protected IFile copyFile(final File srcFile, IContainer container, IProgressMonitor monitor) throws IOException, CoreException
    {
        // The target keeps the source file's simple name, e.g. /tmp/a/Report.rpt becomes
        // Report.rpt.
        return copyFile(srcFile, container, srcFile.getName(), monitor);
    }

    /**
     * Copies the content of a URL into the container under the given name.
     */
    protected IFile copyURLToFile(final URL srcURL, IContainer container, String targetName, IProgressMonitor monitor)
            throws IOException, CoreException
    {
        InputStreamProvider urlInputStreamProvider = new InputStreamProvider()
        {
            @Override
            public InputStream getInputStream() throws IOException
            {
                return srcURL.openStream();
            }
        };

        return copyInputStreamToFile(urlInputStreamProvider, container, targetName, monitor);
    }

    /**
     * The name is the last segment of the URL path, e.g.
     * /samplesrc/com/torvevia/samples/CRJavaHelper.java gives CRJavaHelper.java.
     */
    protected IFile copyURLToFile(final URL srcURL, IContainer container, IProgressMonitor monitor) throws IOException, CoreException
    {
        String path = srcURL.getPath();
        String fileName = new Path(path).lastSegment();
        return copyURLToFile(srcURL, container, fileName, monitor);
    }

    private IFile copyInputStreamToFile(InputStreamProvider input, IContainer container, String targetName, IProgressMonitor monitor)
            throws CoreException, IOException
    {
        // Ten units are split into three for the existence check and seven for creating the file.
        SubMonitor progress = SubMonitor.convert(monitor, 10);
        InputStream inputStream = null;
        try
        {
            IFile newFile = container.getFile(new Path(targetName));
            // Refreshing syncs the workspace with the file system first, so a file that is on disk
            // but unknown to the workspace counts as existing.
            newFile.refreshLocal(IResource.DEPTH_ZERO, monitor);
            progress.worked(3);
            if (newFile.exists())
            {
                // file exists, return it without modifying
                return newFile;
            }

            progress.subTask(newFile.getProjectRelativePath().toString());
            inputStream = input.getInputStream();
            // Without force, create fails if the workspace and file system disagree about this
            // location.
            newFile.create(inputStream, false, progress.newChild(7));
            return newFile;
        }
        finally
        {
            // The stream is closed only if it was opened. A close failure is swallowed, so it
            // cannot mask the result or an earlier exception.
            progress.done();
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException ioe)
                {
                    // ignore
                }
            }
        }
    }
}
