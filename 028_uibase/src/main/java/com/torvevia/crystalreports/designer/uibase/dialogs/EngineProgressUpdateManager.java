package com.torvevia.crystalreports.designer.uibase.dialogs;

import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.dranetor.reports.common.progress.ClientProgress;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Used to update an IProgressMonitor based on Report Engine's
 * going through its initial phases, periodically polling the
 * progress and acting on it. It is a pollingProgressUpdateManager,
 * which are used to update an IProgressMonitor in a robust way.
 */
public abstract class EngineProgressUpdateManager extends SimplePollingProgressUpdateManager implements CancelListener
{
    private ClientProgress engineProgress = null;

    // guarded by synchronization as cancel and taskEnding can come in from multiple threads
    private boolean cancelled = false;
    private boolean ended = false;

    /*
     * (non-Javadoc)
     *
     * @see com.torvevia.crystalreports.designer.uibase.dialogs.CancelListener#cancelled()
     */
    public void cancelled()
    {
        // Holds the lock so a cancel cannot interleave with taskEnding; once the task has ended, a
        // cancel is ignored.
        synchronized (this)
        {
            if (!ended)
            {
                cancelled = true;
                if (this.engineProgress != null)
                {
                    // If the engine progress is not known yet, the cancelled flag is kept so
                    // getEngineProgress can pass the cancel on once the engine is found.
                    this.engineProgress.cancel();
                }
                IProgressMonitor progress = getProgressMonitor();

                if (progress != null)
                {
                    progress.subTask(UIBaseResources.EngineProgressUpdateManager_Cancelling);
                }
                // We don't immediately call taskEnding()...we simply request the cancel of the task.
                // The taskEnding() will come eventually (we hope) from the engine.
            }
        }
    }

    private void resetEngineIfNecessary()
    {
        // The engine is reset only after a cancel, so that a later run on the same engine does not
        // start out cancelled.
        if (!cancelled)
        {
            // NOOP
            return;
        }

        ClientProgress cp = getEngineProgress();
        if (cp != null)
        {
            cp.reset();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.torvevia.crystalreports.designer.uibase.dialogs.SimplePollingProgressUpdateManager#taskEnding()
     */
    @Override
    public void taskEnding()
    {
        synchronized (this)
        {
            // Setting ended under the lock stops any later cancel from reaching the engine after
            // the task has finished.
            ended = true;
            // Inprocess clients will need to have the cancel cleared.
            resetEngineIfNecessary();
            super.taskEnding();
        }
    }

    /**
     * Returns the engine from which the progress should be obtained.  If it is not yet available, or not yet known,
     * this method can return null.  It will be called each time the progress needs to be updated.  If it returns null here,
     * the updater shouldn't do anything.  It can however return the same object over and over again, to indicate that
     * the progress didn't change (between calls) and doesn't need to be updated again.
     * @return the engine, or null
     */
    protected final ClientProgress getEngineProgress()
    {
        if (engineProgress == null)
        {
            // The lookup repeats on each call until it returns non-null; after that the first
            // result is cached for good.
            engineProgress = findEngineProgress();
            // Ensure we don't miss a cancelled event.
            if ((engineProgress != null) && (cancelled))
            {
                engineProgress.cancel();
            }
        }
        return engineProgress;
    }

    protected abstract ClientProgress findEngineProgress();

    /**
     * Return index values as integers for use in computing progress.
     *
     * @param cp the progress to get the value from
     * @param key the status var key.
     * @return the value as an integer
     */
    protected static int getIntValue(ClientProgress cp, String key)
    {
        Object val = null;
        // -1 is returned when cp is null or the status variable is missing or not an Integer.
        int result = -1;

        if (cp != null)
        {
            val = cp.getStatusVariable(key);

            if (val instanceof Integer)
            {
                result = ((Integer) val).intValue();
            }
        }

        return result;
    }
}
