package com.torvevia.crystalreports.designer.uibase.dialogs;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A progress updater that polls its source at a fixed rate while the task runs: startTask once,
 * then updateTask until it returns false or the task ends.
 */
public abstract class SimplePollingProgressUpdateManager implements ProgressMonitorDialog.ProgressUpdateManager
{
    /** Time between two polls, in milliseconds. */
    protected static final long POLL_INTERVAL = 250;

    private IProgressMonitor progressMonitor;

    private Timer timer;

    public void taskStarting(IProgressMonitor monitor)
    {
        // Polls are synchronized on this too, so a poll never runs while the monitor is being set,
        // startTask runs, or taskEnding clears them.
        synchronized (this)
        {
            this.progressMonitor = monitor;
            // When startTask refuses, no timer is made and taskEnding only clears the monitor.
            if (!startTask(monitor))
            {
                return;
            }
            // A daemon thread, so a timer left running does not keep the JVM from exiting.
            this.timer = new Timer("Progress polling", true); //$NON-NLS-1$
            this.timer.schedule(new TimerTask()
            {
                public void run()
                {
                    poll(this);
                }
            }, POLL_INTERVAL, POLL_INTERVAL);
        }
    }

    private synchronized void poll(TimerTask task)
    {
        IProgressMonitor monitor = this.progressMonitor;
        // A poll already queued when taskEnding ran finds a null monitor and cancels itself.
        // Cancelling the task leaves the timer thread alive until taskEnding cancels the timer.
        if (monitor == null || !updateTask(monitor))
        {
            task.cancel();
        }
    }

    public void taskEnding()
    {
        synchronized (this)
        {
            if (this.timer != null)
            {
                this.timer.cancel();
                this.timer = null;
            }
            this.progressMonitor = null;
        }
    }

    /** The dialog's monitor while the task runs, else null. */
    protected IProgressMonitor getProgressMonitor()
    {
        return this.progressMonitor;
    }

    /** Called as the task starts; return false to skip polling. */
    protected abstract boolean startTask(IProgressMonitor progress);

    /** Called at each poll; return false to stop polling. */
    protected abstract boolean updateTask(IProgressMonitor progress);
}
