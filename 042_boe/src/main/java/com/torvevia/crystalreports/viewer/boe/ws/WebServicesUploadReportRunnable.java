/*
 * Uploads a local report file to a repository folder under a chosen name, reporting progress and
 * honouring cancellation. run opens an upload session and starts UploadThread, which sends the
 * file in chunks of up to 8192 bytes, each with an MD5 checksum. Meanwhile run polls every two
 * seconds and forwards a cancel request to the worker. After the last chunk, the worker creates a
 * report object with a fresh CUID, finishes the upload with it and records it in uploadedReport.
 * If the monitor ends up cancelled, cleanup deletes that object and isCancelled then reports true.
 */
package com.torvevia.crystalreports.viewer.boe.ws;

import com.torvevia.crystalreports.viewer.boe.Messages;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;
import com.torvevia.dsws.DSWSException;
import com.torvevia.dsws.biplatform.BIPlatform;
import com.torvevia.dsws.biplatform.CheckSumInfo;
import com.torvevia.dsws.biplatform.CheckSumMethodEnum;
import com.torvevia.enterprise.crystalreport.CrystalReport;
import com.torvevia.enterprise.crystalreport.ReportProcessingInfo;
import com.torvevia.enterprise.infoobject.InfoObject;
import com.torvevia.enterprise.infoobject.InfoObjects;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

class WebServicesUploadReportRunnable implements IRunnableWithProgress
{

    /**
     * Milliseconds run sleeps between cancellation checks, so a cancel request is passed on only
     * after the current sleep ends.
     */
    private final static long POLLING_TIME = 2000;

    private final IRepositoryObject folder;
    private final File report;
    private final String saveToReportName;
    private boolean cancelled = false;
    private final String rptext = ".rpt";
    /**
     * Set by the worker thread only after finishUploadWithObject succeeds; cleanup deletes the
     * object and resets this field to null.
     */
    private InfoObjects uploadedReport = null;
    /**
     * Extra progress units for the server-side finish, 5% of the file size: a 100000-byte file
     * gets 5000 extra units, for a task total of 105000.
     */
    private final double boeUploadTime;

    /**
     * Create the runnable.
     * 
     * @param folder
     * @param report
     * @param saveToReportName
     */
    public WebServicesUploadReportRunnable(final IRepositoryObject folder, final File report,
            final String saveToReportName)
    {

        this.folder = folder;
        this.report = report;
        // Only an all-lower or all-upper extension is stripped, so "Sales.rpt" and "Sales.RPT"
        // become "Sales" while "Sales.Rpt" is kept as given.
        String reportName = saveToReportName;
        // If the provide name ends with .rpt, strip that from the name.
        if (reportName.endsWith(rptext) || reportName.endsWith(rptext.toUpperCase()))
        {
            reportName = reportName.substring(0, reportName.length() - rptext.length());
        }
        this.saveToReportName = reportName;

        // Extra progress units reserved for finishing the upload on the server
        boeUploadTime = report.length() * .05;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core
     * .runtime.IProgressMonitor)
     */
    @Override
    public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
    {
        try
        {
            WebServicesLogonAdapter logonAdapter = WebServicesHandler.getHandler().getLogonAdapter();
            BIPlatform bipService = logonAdapter.getBIPService();
            // This ID ties every chunk upload and the final finishUploadWithObject call to one
            // server-side upload session.
            String uploadID = bipService.startUpload();

            monitor.beginTask(NLS.bind(Messages.uploading, saveToReportName),
                    (int) (report.length() + (boeUploadTime)));

            // The folder's ID is cast to String and becomes the parent CUID of the new report.
            final UploadThread uploadThread = new UploadThread((String) folder.getId(), uploadID, monitor);

            // run blocks until the worker ends; cancelling only sets a flag that the worker checks
            // between chunks, so the current chunk still completes first.
            uploadThread.start();

            // While uploading is happening, check for user cancellation periodically
            while (uploadThread.isAlive())
            {
                // Block the thread for a wait period before checking for cancel
                Thread.sleep(POLLING_TIME);

                // Monitor for cancellation
                if (monitor.isCanceled())
                {

                    uploadThread.cancelled();
                }
            }

            monitor.done();

            // A failure in the worker is rethrown here, after monitor.done, wrapped for the
            // caller.
            if (uploadThread.getException() != null)
            {
                throw new InvocationTargetException(uploadThread.getException());
            }
        }
        catch (IOException e)
        {
            // Any report already created is deleted before the IOException is rethrown wrapped.
            cleanup();
            throw new InvocationTargetException(e);
        }

        // Checked after the worker has ended; if the upload had already finished, cleanup deletes
        // the created report so a cancelled operation leaves no object behind.
        if (monitor.isCanceled())
        {
            cancelled();
        }

    }

    private void cancelled()
    {
        cleanup();
        cancelled = true;
    }

    private void cleanup()
    {
        // Delete failures are ignored, and the field is cleared in every case, so a second call
        // does nothing.
        if (uploadedReport != null)
        {
            try
            {
                BIPlatform bipService = WebServicesHandler.getHandler().getLogonAdapter().getBIPService();
                bipService.delete(uploadedReport);
            }
            catch (DSWSException e)
            {
            }
            finally
            {
                uploadedReport = null;
            }
        }
    }

    boolean isCancelled()
    {
        return cancelled;
    }

    class UploadThread extends Thread
    {

        /**
         * Atomic because run's thread sets it while the worker thread reads it.
         */
        private AtomicBoolean cancel = new AtomicBoolean(false);
        private Exception exception;
        private final String uploadID;
        private final String folderCUID;
        private final IProgressMonitor monitor;
        /**
         * Each chunk may be resent once; a second consecutive failure ends the thread with a
         * RuntimeException as its exception.
         */
        private final int MAX_RETRIES = 1;

        UploadThread(String folderCUID, String uploadID, IProgressMonitor monitor)
        {
            this.folderCUID = folderCUID;
            this.uploadID = uploadID;
            this.monitor = monitor;
        }

        void cancelled()
        {
            cancel.set(true);
        }

        @Override
        public void run()
        {
            BIPlatform bipService = WebServicesHandler.getHandler().getLogonAdapter().getBIPService();

            FileInputStream fileInputStream = null;
            try
            {
                fileInputStream = new FileInputStream(report);
                int buffSize = 8192; // 8 KB
                // The byte count from available() sets how far the loop reads.
                int numBytes = fileInputStream.available();
                int numBytesRead = 0;
                byte[] data = null;
                boolean retry = false;
                int retries = MAX_RETRIES;
                while (numBytesRead < numBytes)
                {
                    if (cancel.get())
                    {
                        // The Upload was cancelled
                        return;
                    }

                    // On a retry, the chunk already in data is resent without reading further.
                    if (!retry)
                    {
                        // The last chunk shrinks to the remaining bytes: a 20000-byte file is sent
                        // as 8192, 8192, then 3616 bytes.
                        if ((numBytes - numBytesRead) < buffSize)
                            buffSize = numBytes - numBytesRead;

                        data = new byte[buffSize];
                        fileInputStream.read(data);
                    }

                    try
                    {
                        CheckSumInfo checkSumInfo = CheckSumHelper.calculateCheckSum(CheckSumMethodEnum.MD5, data);
                        bipService.uploadFile(uploadID, checkSumInfo, data);
                        retry = false;
                        // Success restores the retry budget, so each chunk gets its own single
                        // retry.
                        retries = MAX_RETRIES;
                    }
                    catch (DSWSException e)
                    {
                        // retries goes from 1 to 0 on a chunk's first failure, which triggers a
                        // resend, and to -1 on the second, which gives up.
                        retries--;
                        if (retries < 0)
                        {
                            exception = new RuntimeException();
                            return;
                        }
                        retry = true;
                        continue;
                    }

                    // Progress is counted in bytes, matching the byte-based total set in
                    // beginTask.
                    updateProgress(buffSize);
                    numBytesRead += buffSize;
                }

                // Trigger the Report upload and create it within the BOE repository
                CrystalReport newReport = new CrystalReport();
                newReport.setName(saveToReportName);
                newReport.setDescription("");
                newReport.setParentCUID(folderCUID);

                ReportProcessingInfo info = new ReportProcessingInfo();
                info.setHasSavedData(Boolean.TRUE);
                info.setKeepSavedData(Boolean.TRUE);
                newReport.setPluginProcessingInterface(info);
                // One CUID is requested and assigned to the report before it is sent.
                String[] newCUIDS = bipService.generateCuids(1);
                newReport.setCUID(newCUIDS[0]);

                InfoObjects newInfoObjects = new InfoObjects();
                InfoObject[] infoObjects_ = new InfoObject[1];
                infoObjects_[0] = newReport;
                newInfoObjects.setInfoObject(infoObjects_);
                // This is the worker's last cancel check; a cancel arriving later is handled by
                // cleanup in run, which deletes the finished object.
                if (cancel.get())
                {
                    return;
                }

                bipService.finishUploadWithObject(uploadID, saveToReportName, newInfoObjects, null);

                updateProgress((int) boeUploadTime);
                // Recorded only after a successful finish, so cleanup deletes only an object that
                // exists.
                uploadedReport = newInfoObjects;

            }
            catch (Exception e)
            {
                // Any failure is stored rather than thrown so that run can rethrow it on its own
                // thread.
                exception = e;
            }
            finally
            {
                try
                {
                    if (fileInputStream != null)
                    {
                        fileInputStream.close();
                    }
                }
                catch (IOException e)
                {
                }
            }


        }

        Exception getException()
        {
            return exception;
        }
        
        private void updateProgress(final int worked)
        {
            // The worker is not the UI thread, so each worked call is posted asynchronously to the
            // display thread.
            Display.getDefault().asyncExec(new Runnable()
            {
                @Override
                public void run()
                {
                    monitor.worked(worked);
                }
            });
        }

    }

}
