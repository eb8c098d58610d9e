/*
 * Uploads a local report file into a repository folder on the server while a progress monitor
 * runs. run starts a worker thread and polls it every two seconds, adding one monitor unit per
 * poll up to 100 and stopping early on cancel. The worker checks whether an object with the same
 * name already exists. If it does, the worker asks on the UI thread whether to replace it; if not,
 * it creates a new object. Success opens a dialog asynchronously, and a stored RemoteException or
 * CRException is rethrown by run inside an InvocationTargetException.
 */
package com.torvevia.crystalreports.viewer.crdc.internal;

import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.dialogs.PrimaryModalMessageDialog;
import com.torvevia.crystalreports.viewer.crdc.Messages;
import com.torvevia.crystalreports.viewer.crdc.model.CRDCRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.crystalreports.ws.CRException;
import com.crystalreports.ws.CRObject;
import com.crystalreports.ws.CRServiceConsumer;
import com.ibm.icu.text.DateFormat;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * Uploads the report file to the server
 */
public class CRDCUploadReportRunnable implements IRunnableWithProgress {

    private static final int POLLING_TIME = 2000;

    private CRServiceConsumer publisher;
    private File reportFile;
    private String name;
    private IRepositoryFolder parent;

    /**
     * Set by run when the monitor is cancelled, and by the worker when the user declines to
     * replace the existing object.
     */
    private boolean cancelled;

    CRDCUploadReportRunnable(CRServiceConsumer publisher, File reportFile, String name,
    		IRepositoryFolder parent) {
    	this.publisher = publisher;
    	this.reportFile = reportFile;
    	this.name = name;
    	this.parent = parent;

    }

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {	
        monitor.beginTask(NLS.bind(Messages.uploading, name), 100);
        CommunicationThread t = new CommunicationThread();
        t.start();
        int worked = 0;
        while (t.isAlive()) {
            Thread.sleep(POLLING_TIME);
            if (worked < 100) {
                monitor.worked(1);
                worked++;
            }
            // Cancelling ends only the polling; the worker keeps running, so the upload may still
            // complete.
            if (monitor.isCanceled()) {
                cancelled = true;
                break;
            }
        } 
        // Read once after the loop, so it reflects only what the worker has stored by that moment.
        if (t.getException() != null) {
        	throw new InvocationTargetException(t.getException());
        }
        if (!cancelled) {
            monitor.done();
        }
    }
    
    public boolean isCancelled() {
        return cancelled;
    }
    
    class CommunicationThread extends Thread {

		private Exception exception;

		public void run() {
			try {
				// parent must be a CRDCRepositoryFolder for this cast to succeed.
				CRDCRepositoryFolder folder = (CRDCRepositoryFolder) parent;
				final Shell parentShell = CRDCHandler.getHandler().getShell();
				CRObject child = CRDCHandler.checkExist(publisher, folder, name);
				if (child != null) {
					// Both times use the long date-time format, so the user can compare the local
					// file's modification time with the server copy's last update.
					final String localUpdateTS = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(new Date(reportFile.lastModified()));
					final String remoteUpdateTS = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(child.getLastUpdateTime().getTime());
					final AtomicBoolean result = new AtomicBoolean(false);
					// syncExec blocks the worker until the user answers; the AtomicBoolean carries
					// the answer out of the UI runnable and starts as false.
					parentShell.getDisplay().syncExec(new Runnable() {
						public void run() {
							result.set(PrimaryModalMessageDialog.openQuestion(parentShell, Messages.resource_exists_title, 
									MessageFormat.format(Messages.resource_exists_message, 
											child.getName(),
											remoteUpdateTS, 
											reportFile.getAbsolutePath(),
											localUpdateTS), 
											UIBaseResources.Yes, UIBaseResources.No));
						}
					});
					// Answering No marks the run as cancelled and uploads nothing.
					if (!result.get()) {
						cancelled = true;
						return;
					}
					publisher.replaceFile(child.getObjectId(), reportFile);
					openSuccessDialog(parentShell);
				} else {
					// Creates a new object named name under the parent's id, which is cast to
					// String.
					publisher.createObject((String)parent.getId(), name, null, reportFile);
					openSuccessDialog(parentShell);
				}
			} catch (RemoteException e) {
				exception = e;
			} catch (CRException e) {
				exception = e;
			} 
		}

		Exception getException() {
			return exception;
		}
		
		private void openSuccessDialog (final Shell parentShell) {

			// asyncExec, so the worker can finish without waiting for the success dialog to close.
			parentShell.getDisplay().asyncExec(new Runnable () {
				@Override
				public void run () {
					new CRDCPublishSuccessDialog(parentShell).open();
				}
			});
		}
    }
}
