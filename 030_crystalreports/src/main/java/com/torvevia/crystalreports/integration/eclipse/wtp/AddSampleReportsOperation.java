/*
 * Workspace operation that creates a "Sample Reports" folder under the web folder and copies each
 * named entry of the samples bundle into it. copyFile skips files that already exist there. A
 * missing bundle entry or I/O failure is wrapped in InvocationTargetException and ends the loop.
 */
package com.torvevia.crystalreports.integration.eclipse.wtp;

import com.torvevia.crystalreports.integration.eclipse.Messages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Copy sample reports from the Samples Eclipse plugin to the dev project.
 *
 */
public class AddSampleReportsOperation extends CrystalReportsAddOperation
{
    private String [] sampleReportFilenames;
    private IFolder webFolder;
    private String samplesPluginID;

    public AddSampleReportsOperation(String[] sampleReportFilenames,
                                     IFolder webFolder,
                                     String samplesPluginID)
    {
        super();
        this.webFolder = webFolder;
        this.samplesPluginID = samplesPluginID;
        this.sampleReportFilenames=sampleReportFilenames;
    }

    protected void execute(IProgressMonitor monitor) throws CoreException,
            InvocationTargetException, InterruptedException
    {
        monitor.beginTask(Messages.INTERFACE_MONTIOR_MSG_ADDING_SAMPLE_RPTS,
                          sampleReportFilenames.length);

        Bundle samplesBundle = Platform.getBundle(this.samplesPluginID);
        IFolder sampleReportsFolder = webFolder.getFolder("Sample Reports");
        // With force false and local true, this throws CoreException if the folder already exists,
        // so a second run fails before any report is copied.
        sampleReportsFolder.create(false, true, monitor);

        for (int i = 0; i < this.sampleReportFilenames.length; i++)
        {
            try
            {
                // copyFile replaces this label with the target's project-relative path when it
                // actually copies.
                monitor.subTask(Messages.INTERFACE_MONTIOR_MSG_ADDING_SAMPLE_RPT + this.sampleReportFilenames[i]);

                URL rptURL = samplesBundle.getEntry(this.sampleReportFilenames[i]);
                if (rptURL == null)
                    throw new FileNotFoundException(this.sampleReportFilenames[i]);
                // toFileURL gives a local file URL even when the bundle is packed, so java.io.File
                // can read the entry.
                URL rptFileURL = FileLocator.toFileURL(rptURL);
                File reportFile = new File(rptFileURL.getFile());

                copyFile(reportFile, sampleReportsFolder, monitor);
                monitor.done();
            }
            catch (IOException e)
            {
                monitor.done();
                // done is called before wrapping so the monitor is closed on failure as well.
                throw new InvocationTargetException(e);
            }

        }
        monitor.done();
    }
}
