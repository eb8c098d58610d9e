package com.torvevia.crystalreports.viewer.integrationbase;

import com.bobj.crystalreports.viewer.servers.IServer;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.input.ICrystalDocumentSaveBehavior;
import com.torvevia.crystalreports.designer.sdk.input.IReportClientDocumentFactory;
import com.torvevia.crystalreports.designer.sdk.util.EditorUtilities;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

/**
 * The <code>ManagedReportEditorInput</code> class provides a base
 * implementation for editor input that is managed by the user. Typically, this
 * would be associated user with user accesing data from an online or offline
 * BusinessObjects repository.
 * 
 * <p>
 * This class implements the <code>IReportClientDocumentFactory</code>
 * interface defined in the Crystal Reports designer. Subclasses download the
 * managed file by implementing <code>doDownload</code>.
 * </p>
 * 
 * 
 */
public abstract class ManagedReportEditorInput implements IEditorInput, IPersistableElement, IReportClientDocumentFactory
{
    /**
     * Thrown when the server holding the managed report is not connected.
     */
    protected static class ServerNotConnectedException extends java.lang.Exception
    {
        public ServerNotConnectedException()
        {
        }
    }

    /**
     * Thrown by <code>doDownload</code> if the object was not found on disk
     * or on the remote repository.
     */
    protected static class EnterpriseObjectNotFoundException extends java.lang.Exception
    {
        public EnterpriseObjectNotFoundException()
        {
        }
    }

    /**
     * Thrown by <code>doDownload</code> if the file was not downloaded for
     * some reason having to do with file IO to local disk.
     */
    protected static class FileDownloadException extends java.lang.Exception
    {
        /**
         * The underlying exception thrown when downloading the file. May be
         * <code>null</code>.
         */
        public final Exception e;

        /**
         * Constructor with no exception information (i.e.: sets {@link #e} to
         * <code>null</code>)
         */
        public FileDownloadException()
        {
            this.e = null;
        }

        /**
         * Constructor to wrap an exception thrown by the underlying code doing
         * the downloading. May be <code>null</code>.
         * 
         * @param e
         *            Underlying exception thrown from opening the file.
         */
        public FileDownloadException(Exception e)
        {
            this.e = e;
        }
    }

    /**
     * Constructor.
     * 
     * @param managedReport
     */
    protected ManagedReportEditorInput(final ManagedReport managedReport)
    {
        // Every delegating method below dereferences managedReport, so it must not be null.
        assert managedReport != null;
        this.managedReport = managedReport;
    }

    // ----------------------- IEditorInput implementation
    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.IEditorInput#getImageDescriptor()
     */
    public ImageDescriptor getImageDescriptor()
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IEditorInput#getName()
     */
    public String getName()
    {
        return this.managedReport.getName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IEditorInput#getToolTipText()
     */
    public String getToolTipText()
    {
        return this.managedReport.getName();
    }

    // -------------------------- Convenience methods for subclasses
    /**
     * @return <code>true</code> if objects encalsulated in this input are
     *         refreshable (i.e.: read from managed storage); <code>false</code>
     *         if they are saved offline.
     */
    protected final boolean isRefreshable()
    {
        return this.managedReport.isRefreshable();
    }

    /**
     * @return the CUID of the {@link ManagedReport} this input represents.
     */
    protected final String getCuid()
    {
        return this.managedReport.getCuid();
    }

    /**
     * @return the size of the file this input represents.
     */
    protected final int getSize()
    {
        return this.managedReport.getSize();
    }

    // -------------------------- IAdaptable methods
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    public Object getAdapter(final Class adapter)
    {
        if (IReportClientDocumentFactory.class.equals(adapter))
        {
            return this;
        }
        if (ManagedReport.class.equals(adapter))
        {
            return this.managedReport;
        }
        if (ICrystalDocumentSaveBehavior.class.equals(adapter))
        {
            // A new save behavior object is returned on each request; it holds no state.
            return new ManagedCrystalDocumentSaveBehavior();
        }
        return null;
    }

    // ---------------------- IReportClientDocumentFactory methods
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.torvevia.crystalreports.designer.sdk.input.IReportClientDocumentFactory
     * #getLoadingTitle()
     */
    public String getLoadingTitle()
    {
        return null; // use default loading title
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.IPersistableElement#saveState(org.eclipse.ui.IMemento)
     */
    public void saveState(final IMemento memento)
    {
        this.managedReport.saveState(memento);
    }

    /**
     * @return the <code>IServer</code> object wrapping the data source from
     *         which this input originated.
     */
    protected IServer getServer()
    {
        return this.managedReport.getOrigin();
    }

    // ---------------------- IEditorInput methods
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IEditorInput#getPersistable()
     */
    public IPersistableElement getPersistable()
    {
        return this;
    }

    /**
     * Executes the {@link #doDownload(IProgressMonitor)} method in a separate
     * thread. Cancels the thread if the user cancels through the progress
     * monitor.
     * 
     * @param progress
     *            The progress monitor that displays progress.
     * @return The file downloaded if successful.
     * @throws CancellationException
     *             If the user cancels the operation through the progress
     *             monitor.
     * @throws Exception
     *             If the download failed.
     * @see #doDownload(IProgressMonitor)
     */
    protected File runFileDownload(IProgressMonitor progress) throws Exception
    {
        // The download runs on its own thread so this thread can poll for user cancellation.
        FutureTask<File> download = this.createDownloadTask(progress);
        // Try and load from the remote server
        Thread t = new Thread(download, "ManagedReport-Download");
        t.start();
        while (!download.isDone())
        {
            try
            {
                // Waits in 200 ms slices; a finished task returns at once, and a task that failed
                // raises its ExecutionException here.
                return download.get(200, TimeUnit.MILLISECONDS);
            }
            catch (TimeoutException ex)
            {
                if (progress.isCanceled())
                {
                    // Interrupts the download thread; the next get then throws
                    // CancellationException out of this method.
                    download.cancel(true);
                }
            }
        }
        // Reached only if the task finished between the loop check and the next get, for example
        // cancelled right after a timeout.
        if (download.isCancelled())
        {
            throw new CancellationException();
        }
        else
        {
            return download.get();
        }
    }

    /**
     * Creates a FutureTask class to run the {@link #doDownload(IProgressMonitor)}
     * method.
     * 
     * @param progress
     *            Progress monitor used to display download progress. May not be
     *            <code>null</code> as it will be used in the download
     *            operation.
     * @return FutureTask that downloads the path to a local file.
     */
    private FutureTask<File> createDownloadTask(final IProgressMonitor progress)
    {
        return new FutureTask<File>(new Callable<File>()
        {
            public File call() throws Exception
            {
                return doDownload(progress);
            }
        });
    }

    /**
     * This method is responsible for downloading the file for this
     * <code>ManagedReportEditorInput</code>. The progress monitor may be used
     * to update download progress. The progress monitor also allows
     * implementations to respond to user cancellation.
     * 
     * @param progress
     *            the progress monitor to use for reporting progress to the user.
     * 
     * @return File the file downloaded
     * @throws Exception
     *             thrown if the operation reports an error, such as download
     *             failure due to network error, file not found, disk full,
     *             etc.,to indicate that the operation failed.
     */
    protected abstract File doDownload(IProgressMonitor progress) throws Exception;

    /**
     * Two inputs are equal when their reports are equal, so the same report from the same origin
     * maps to one input.
     */
    @Override
    public boolean equals(final Object other)
    {
        if (this == other)
            return true;
        if (!(other instanceof ManagedReportEditorInput))
            return false;
        final ManagedReportEditorInput otherInput = (ManagedReportEditorInput) other;
        return this.managedReport.equals(otherInput.managedReport);
    }

    @Override
    public int hashCode()
    {
        return this.managedReport.hashCode();
    }

    // -------------------------- instance fields
    private final ManagedReport managedReport;

    /**
     * Save behavior that delegates to the default save behavior.
     */
    private static class ManagedCrystalDocumentSaveBehavior implements com.torvevia.crystalreports.designer.sdk.input.ICrystalDocumentSaveBehavior
    {
        /**
         * Save always goes through the save-as path of the default behavior.
         */
        public IEditorInput doSave(ICrystalReportsEditor editor, IProgressMonitor monitor)
        {
            return doSaveAs(editor, monitor);
        }

        public IEditorInput doSaveAs(ICrystalReportsEditor editor, IProgressMonitor monitor)
        {
            return EditorUtilities.getDefaultSaveBehavior().doSaveAs(editor, monitor);
        }

        public boolean isDirty(ICrystalReportsEditor editor)
        {
            return EditorUtilities.getDefaultSaveBehavior().isDirty(editor);
        }
    }
}
