/*
 * Copies Java sample sources bundled with this plugin into the first source folder of a newly
 * created project. The helper class is always copied, and the two sample viewer classes are added
 * only when the sample application was requested. execute finds the first source folder on the
 * resolved classpath, builds the package folders with createFolder, and copies each file through
 * the inherited copyURLToFile. If no source folder can be found, it logs a warning and returns
 * without copying.
 */
package com.torvevia.crystalreports.integration.eclipse.javaprojectwizard;

import com.torvevia.integration.capabilities.logging.LogManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaModelException;
import org.osgi.framework.Bundle;

public class AddNewProjectCodeOperation extends CrystalReportsAddOperation
{
    /**
     * Target project whose classpath decides where the sources go.
     */
    private final IJavaProject createdProject;
    private final boolean addSampleApp;

    /**
     * Prefix inside this bundle under which the package-relative sample paths are stored, e.g.
     * "samplesrc/com/torvevia/samples/CRJavaHelper.java".
     */
    private final static String baseSourcePath	 = "samplesrc/";
    private final static String packagePath		 = "com/torvevia/samples";
    private final static String helperclass		 = packagePath + "/CRJavaHelper.java";
    private final static String[] sampleClasses	 = {
													 packagePath + "/SampleViewerFrame.java",
													 packagePath + "/SampleViewerFrameClient.java" };

    public AddNewProjectCodeOperation(IJavaProject createdProject, boolean addSampleApplication)
    {
        this.createdProject = createdProject;
        addSampleApp = addSampleApplication;
    }

    /**
     * Tries to get the first classpath entry that is of kind <tt>IClasspathEntry.CPE_SOURCE</tt>. If none is found,
     * returns {@code null}.
     *
     * @param javaProject
     *            the project to analyze
     * @return the path of the first source folder in the project's classpath or {@code null} if none exists
     * @throws JavaModelException
     */
    static IPath getFirstSourceFolderPath(IJavaProject javaProject) throws JavaModelException
    {
        // Passing true ignores unresolvable entries instead of throwing, so only a model failure
        // raises JavaModelException.
        final IClasspathEntry[] resolvedClasspath = javaProject.getResolvedClasspath(true);
        for (final IClasspathEntry classpathEntry : resolvedClasspath)
        {
            if (classpathEntry.getEntryKind() == IClasspathEntry.CPE_SOURCE)
            {
                return classpathEntry.getPath();
            }
        }
        return null;
    }

    @Override
    protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException
    {

        try
        {
            List<String> pathsToAdd = new ArrayList<String>();

            pathsToAdd.add(helperclass);

            if (addSampleApp)
            {
                pathsToAdd.addAll(Arrays.asList(sampleClasses));
            }
            // Total work is one unit per file plus five; with the sample app that is 3 + 5 = 8,
            // and without it 1 + 5 = 6.
            int updateKeycodeWorkUnits = 5;

            monitor.beginTask(Messages.INTERFACE_MONITOR_MSG_ADDING_SAMPLE_CODE, pathsToAdd.size() + updateKeycodeWorkUnits);

            IPath projectSourceFolderPath;
            try
            {
                projectSourceFolderPath = getFirstSourceFolderPath(createdProject);
            }
            catch (final JavaModelException e)
            {
                // A classpath failure is logged as a warning and ends the operation quietly, with
                // no files copied; the finally block still calls done.
                LogManager.getInstance().message(LogManager.WARNING,
                        "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", e); //$NON-NLS-1$
                return;
            }

            if (projectSourceFolderPath == null)
            {
                LogManager
                        .getInstance()
                        .message(LogManager.WARNING,
                                "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", Messages.AddNewProjectCodeOperation_NoSourceFolder); //$NON-NLS-1$
                return;
            }
            // The classpath path is workspace-relative, e.g. /Proj/src, so it is resolved from the
            // workspace root rather than from the project.
            IFolder projectSourceFolder = ResourcesPlugin.getWorkspace().getRoot().getFolder(projectSourceFolderPath);
            final Bundle thisBundle = Platform
                    .getBundle("com.torvevia.crystalreports.integration.eclipse.javaprojectwizard"); //$NON-NLS-1$

            for (String pathToAdd : pathsToAdd)
            {
                try
                {
                    monitor.subTask(Messages.INTERFACE_MONITOR_MSG_ADDING_SAMPLE_FILE + pathToAdd);
                    URL fileToCopyURL = FileLocator.find(thisBundle, new Path(baseSourcePath + pathToAdd), null);
                    // The target folder is derived from the package path, so each class lands in
                    // the com/torvevia/samples folder under the source root.
                    IFolder packageFolder = (IFolder) projectSourceFolder.getFile(pathToAdd).getParent();
                    // The folder is created before the source is checked, so a missing bundle
                    // entry still leaves the package folder behind.
                    createFolder(packageFolder, monitor);
                    if (fileToCopyURL == null)
                    {
                        // FileNotFoundException is an IOException, so the catch below wraps it in
                        // an InvocationTargetException, and the files not yet copied are skipped.
                        throw new FileNotFoundException(pathToAdd);
                    }

                    // The name-less overload keeps the last segment of the URL path as the file
                    // name, and a file that already exists is left unchanged.
                    copyURLToFile(fileToCopyURL, packageFolder, monitor);
                }
                catch (IOException x)
                {
                    throw new InvocationTargetException(x);
                }
            }
        }
        finally
        {
            monitor.done();
        }
    }

    /**
     * Creates missing ancestor folders first, so that create is never called on a folder whose
     * parent is missing. The recursion stops at the first parent that is not an IFolder, such as
     * the project.
     */
    private static void createFolder(IFolder folder, IProgressMonitor monitor) throws CoreException
    {
        if (!folder.exists())
        {
            IContainer parent = folder.getParent();
            if (parent instanceof IFolder)
            {
                createFolder((IFolder) parent, monitor);
            }
            folder.create(true, true, monitor);
        }
    }
}
