/*
 * Copies the bundled sample report files from the samples plugin into a new "Sample Reports"
 * folder under the given container. execute looks up the samples plugin and fails with a wrapped
 * FileNotFoundException if it is not installed. copySamples then creates the folder and copies
 * each report entry through the inherited copyURLToFile.
 */
package com.torvevia.crystalreports.integration.eclipse.javaprojectwizard;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubMonitor;
import org.osgi.framework.Bundle;

public class AddSampleReportsOperation extends CrystalReportsAddOperation
{
    private static final String[] sampleReportFilenames = {
            "SampleReports/Consolidated Balance Sheet.rpt", "SampleReports/Customer Profile Report.rpt",
            "SampleReports/Statement of Account.rpt", "SampleReports/Custom Functions.rpt" };

    private static final String samplesPluginID = "com.torvevia.crystalreports.samples"; //$NON-NLS-1$

    private IContainer targetParentContainer;
    private final boolean isWeb;

    public AddSampleReportsOperation(IContainer targetParentContainer, boolean isWeb)
    {
        this.targetParentContainer = targetParentContainer;
        this.isWeb = isWeb;
    }

    @Override
    protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException
    {
        // With four reports this allocates 4 * 2 + 5 = 13 units: five go to creating the folder
        // and one to each report copy.
        int workAmount = (sampleReportFilenames.length * 2) + 5;
        SubMonitor progress = SubMonitor.convert(monitor, Messages.INTERFACE_MONITOR_MSG_ADDING_SAMPLE_RPTS, workAmount);
        try
        {
            final Bundle samplesPlugin = Platform.getBundle(samplesPluginID);
            if (samplesPlugin == null)
                throw new InvocationTargetException(new FileNotFoundException(samplesPluginID));
            copySamples(progress, samplesPlugin, "Sample Reports", sampleReportFilenames); //$NON-NLS-1$
        }
        finally
        {
            progress.done();
        }

    }

    private void copySamples(SubMonitor progress, final Bundle samplesPlugin, String folderName, String[] samples)
            throws CoreException, InvocationTargetException
    {
        // create a folder to put the rpt files into
        IFolder sampleReportsFolder = targetParentContainer.getFolder(new Path(folderName));

        // Without force, create throws CoreException if the folder already exists, so running the
        // operation twice on the same container fails at this step.
        sampleReportsFolder.create(false, true, progress.newChild(5));

        for (int i = 0; i < samples.length; i++)
        {
            try
            {
                progress.subTask(Messages.INTERFACE_MONITOR_MSG_ADDING_SAMPLE_RPT + samples[i]);
                // getEntry resolves the path relative to the bundle root and returns null when no
                // such entry exists.
                URL jarURL = samplesPlugin.getEntry(samples[i]);
                if (jarURL == null)
                {
                    // The missing entry is reported by its bundle path, then wrapped below as an
                    // InvocationTargetException, which stops the remaining copies.
                    throw new FileNotFoundException(samples[i]);
                }
                copyURLToFile(jarURL, sampleReportsFolder, progress.newChild(1));
            }
            catch (IOException x)
            {
                throw new InvocationTargetException(x);
            }
        }
    }
}
