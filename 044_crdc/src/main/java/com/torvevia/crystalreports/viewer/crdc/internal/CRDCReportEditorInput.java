/*
 * Editor input for a report held on the server and opened from a local copy at a fixed destination
 * path. A new input downloads the file on its first createDocument, logs off, and then opens the
 * file from disk. An input restored from a memento is marked local and never downloads. A missing
 * connection raises ServerNotConnectedException, which handleCreationException answers by
 * prompting for a logon. Download failures wrapped in an ExecutionException show a problem dialog
 * and cancel the open.
 */
package com.torvevia.crystalreports.viewer.crdc.internal;

import com.torvevia.crystalreports.designer.sdk.input.IReportClientDocumentLoadingProgressMonitor;
import com.torvevia.crystalreports.designer.uibase.editor.PathInputReportFactory;
import com.torvevia.crystalreports.designer.uibase.errors.ProblemReportingDialog;
import com.torvevia.crystalreports.viewer.integrationbase.ManagedReport;
import com.torvevia.crystalreports.viewer.integrationbase.ManagedReportEditorInput;
import com.torvevia.crystalreports.viewer.integrationbase.Messages;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.crystalreports.ws.CRException;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPathEditorInput;

public class CRDCReportEditorInput extends ManagedReportEditorInput
                                   implements IPathEditorInput   {

    private final IPath destination;
    /**
     * True once the local file is in place; from then on createDocument reads only from
     * destination.
     */
    private boolean openLocal = false;
    
    private static final String TAG_PATH = "path"; //$NON-NLS-1$
    
    /**
     * Create a new instance.
     * @param managedReport the {@link ManagedReport}
     * @param destination the local destination path.
     */
    public CRDCReportEditorInput(ManagedReport managedReport,
    		                     IPath destination) {
        super(managedReport);
        assert destination != null;
        this.destination = destination;        
    }

    /**
     * ManagedReport reads its own fields from the memento, and TAG_PATH gives the local file,
     * which is taken as already downloaded.
     */
    CRDCReportEditorInput(IMemento memento) {
		super(ManagedReport.restoreFrom(memento));
		destination = new Path(memento.getString(TAG_PATH));
		openLocal = true;
	}
    
    public ReportClientDocument createDocument(
    		IReportClientDocumentLoadingProgressMonitor progress) throws Exception {
    	progress.beginTask(MessageFormat.format(Messages.downloading, getName()), -1);
    	if (!openLocal) {
    		// Checked before any download; the exception is left for handleCreationException to
    		// turn into a logon prompt.
    		if (!CRDCHandler.getHandler().getLogonAdapter().isConnected()){
    			throw new ServerNotConnectedException();
    		}
    		runFileDownload(progress);
    		// Once the download is done, later calls skip the server, and the session is ended
    		// right away.
    		openLocal = true;
    		CRDCHandler.getHandler().getLogonAdapter().logoff();
    	}
    	return new PathInputReportFactory(this).createDocument(progress);
    }

    @Override
    protected File doDownload(IProgressMonitor progress) throws FileDownloadException, CRException {
    	File downloaded = null;
    	try {
			// If downloadFile returns null or the rename onto destination fails, the downloaded
			// file is deleted when present and a FileDownloadException without a cause is thrown;
			// an IOException is wrapped instead.
			downloaded = CRDCHandler.getHandler().getPublisher().downloadFile(getCuid());
			File destFile = destination.toFile();
			if (downloaded != null && downloaded.renameTo(destFile)){
				return destFile;
			}
		} catch (IOException e) {
			throw new FileDownloadException(e);
		}
		if (downloaded != null) downloaded.delete();
		throw new FileDownloadException();
    }


    public IPath getPath() {
        return destination;
    }

    public boolean exists() {
        return destination.toFile().exists();
    }

    @Override
    public String getFactoryId() {
    	return CRDCReportEditorFactory.getFactoryId();
    }


    @Override
	public void saveState(IMemento memento) {
		super.saveState(memento);
		// Stored as an OS path string, which the memento constructor turns back into a Path.
		memento.putString(TAG_PATH, destination.toOSString());
	}
    
    @Override
    public boolean handleCreationException(Exception ex) throws CancellationException {
        if (ex instanceof ServerNotConnectedException) {
	        // the server is not logged on
	        CRDCLogonAdapter logonAdapter = CRDCHandler.getHandler().getLogonAdapter();
	        // Returning true after a successful logon signals that creation may be retried; a
	        // refused logon cancels it.
	        if (!logonAdapter.doLogon()) {
	            throw new CancellationException();
	        }
	        return true;
        }
        if(ex instanceof ExecutionException) {
        	if (ex.getCause() instanceof FileDownloadException) {        		
        		String problemResolution = ""; //$NON-NLS-1$
        		// An IOException cause adds a hint to check the file system; any other cause
        		// leaves the resolution text empty.
        		if (((FileDownloadException) ex.getCause()).e instanceof IOException) {
        			problemResolution = com.torvevia.crystalreports.viewer.crdc.Messages.check_filesystem;
        		}
        		ProblemReportingDialog.reportProblem(com.torvevia.crystalreports.viewer.crdc.Messages.err_download_title, 
        				com.torvevia.crystalreports.viewer.crdc.Messages.err_download_message,
        				problemResolution);
        		throw new CancellationException();
        	}
        }
        return false;
    }   
}
