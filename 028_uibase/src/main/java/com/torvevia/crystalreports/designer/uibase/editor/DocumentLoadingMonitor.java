package com.torvevia.crystalreports.designer.uibase.editor;

import com.torvevia.crystalreports.designer.sdk.input.IReportClientDocumentLoadingProgressMonitor;

import java.io.File;
import java.util.concurrent.CancellationException;

/**
 * The progress of loading a report, written by the loading thread and read by the progress
 * updater of the dialog. Work delegated to the engine is counted apart: the updater hands it out
 * through engineWorked as the engine reports its stages.
 */
class DocumentLoadingMonitor implements IReportClientDocumentLoadingProgressMonitor
{
    /**
     * The volatile fields are read by the updater without the lock. workDone and
     * remainingEngineWork change together, so they are only touched under the lock.
     */
    private volatile String taskName = ""; //$NON-NLS-1$
    private volatile String subtaskName = ""; //$NON-NLS-1$
    private volatile int totalWork = UNKNOWN;
    private volatile boolean canceled = false;
    private int workDone = 0;
    private int remainingEngineWork = 0;
    private volatile String documentLocation;

    public synchronized void beginTask(String name, int total)
    {
        this.taskName = name;
        this.totalWork = total;
        // Work already delegated to the engine is kept, because beginTask does not reset it.
        this.workDone = 0;
    }

    public void done()
    {
        synchronized (this)
        {
            // With an UNKNOWN total, the counted work stays as it is.
            if (this.totalWork != UNKNOWN)
            {
                this.workDone = this.totalWork;
            }
            // Engine work still outstanding is dropped, so a later engineWorked adds nothing.
            this.remainingEngineWork = 0;
        }
    }

    public void internalWorked(double work)
    {
        // The fraction is cut off: 0.9 adds 0, and ten calls of 0.5 add nothing.
        worked((int) work);
    }

    public boolean isCanceled()
    {
        return this.canceled;
    }

    public void setCanceled(boolean value)
    {
        this.canceled = value;
    }

    /** Throws CancellationException once the loading has been cancelled. */
    public void checkForCancel()
    {
        if (this.canceled)
        {
            // The exception is unchecked, so it unwinds the loading thread through any caller.
            throw new CancellationException();
        }
    }

    public void setTaskName(String name)
    {
        this.taskName = name;
    }

    public void subTask(String name)
    {
        this.subtaskName = name;
    }

    public synchronized void worked(int work)
    {
        this.workDone += work;
    }

    /** The engine loads the file; the given work is done by the engine's stages. */
    public synchronized void delegateLoadingWork(File file, int numOfSubtasks)
    {
        this.documentLocation = file == null ? null : file.getAbsolutePath();
        // Delegations add up: 3 subtasks and then 2 leave 5 to hand out.
        this.remainingEngineWork += numOfSubtasks;
    }

    /** Counts engine work as done, never more than what was delegated. */
    public synchronized void engineWorked(int work)
    {
        // Example: with 3 remaining, engineWorked(5) adds 3 and leaves 0. Zero or negative work
        // does nothing.
        int done = Math.min(work, this.remainingEngineWork);
        if (done > 0)
        {
            this.remainingEngineWork -= done;
            this.workDone += done;
        }
    }

    public synchronized int getRemainingEngineWork()
    {
        return this.remainingEngineWork;
    }

    public synchronized int getWorkDone()
    {
        return this.workDone;
    }

    public int getTotalWork()
    {
        // This may be UNKNOWN, and then getWorkDone has no total to be compared with.
        return this.totalWork;
    }

    public String getTaskName()
    {
        return this.taskName;
    }

    public String getSubtaskName()
    {
        return this.subtaskName;
    }

    /** The path of the file the engine loads, or null before the work is delegated. */
    public String getDocumentLocation()
    {
        return this.documentLocation;
    }
}
