package com.torvevia.crystalreports.designer.uibase.editor;

import com.torvevia.crystalreports.designer.uibase.dialogs.EngineProgressUpdateManager;
import com.torvevia.reports.loader.ReportLoadingProgressTracker;
import com.dranetor.reports.common.progress.ClientProgress;
import com.dranetor.reports.common.progress.JRCStatusKeys;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This class acts as an intermediary between a DocumentLoadingMonitor and an IProgressMonitor. The work in the DocumentLoadingMonitor may need adjusting and this class
 * will determine how to adjust it.
 */
class ReportLoadingProgressUpdateManager extends EngineProgressUpdateManager
{
    /**
     * The loading monitor that will be updated.
     */
    private final DocumentLoadingMonitor monitor;

    /**
     * The amount of work to add to the reported total work.
     */
    private final int extraWork;

    /**
     * The last engine step reported. The engine sends steps as part of some activities.
     */
    private int lastKnownEngineStep = -1;

    /**
     * Indicates how much work is expected to be done during this engine step. If there is more work, but the engine hasn't updated steps yet, this will be dribbled in
     * gradually.
     */
    private int workLeftThisStep;

    /**
     * The number of steps left to complete in the current activity.
     */
    private int stepsLeft = -1;

    /**
     * The time when the next fake update should happen.
     */
    private long nextFakeUpdate;

    /**
     * The total amount of work that was reported ot Eclipse previously.
     */
    private int lastTotal = -1;

    /**
     * The amount of work that was reported ot Eclipse previously.
     */
    private int workDone = 0;

    /**
     * Indicates if the engine operation has completed. Perhaps not, if the task has just been cancelled.
     */
    private boolean allDone = false;

    /**
     * Constructor.
     * 
     * @param docLoader the object associated with this progress and that is keeping track of what work is being performed.
     * @param totalEngineWorkEstimate the amount of engine work to adjust the ProgressMonitor total work by.
     */
    public ReportLoadingProgressUpdateManager(ReportClientDocumentLoader docLoader, int totalEngineWorkEstimate)
    {
        this.monitor = docLoader.getMonitor();
        this.extraWork = totalEngineWorkEstimate;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.uibase.dialogs.EngineProgressUpdateManager#startTask(org.eclipse.core.runtime.IProgressMonitor)
     */
    protected boolean startTask(IProgressMonitor pm)
    {
        updateCancelled(pm);
        updateTotal(pm);
        updateWorked(pm);

        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.uibase.dialogs.EngineProgressUpdateManager#updateTask(org.eclipse.core.runtime.IProgressMonitor)
     */
    protected boolean updateTask(IProgressMonitor pm)
    {
        updateCancelled(pm);

        // A changed total restarts the Eclipse task through beginTask. This also resets the
        // reported work.
        if (lastTotal == monitor.getTotalWork())
        {
            // Total is unchanged, so only refresh the task name.
            pm.setTaskName(monitor.getTaskName());
        }
        else
        {
            updateTotal(pm);
        }
        pm.subTask(monitor.getSubtaskName());
        updateWorked(pm);

        return true;
    }

    /**
     * Turns on cancelled state in eclipse if needed.
     * 
     * @param pm the Eclipse progress monitor
     */
    private void updateCancelled(IProgressMonitor pm)
    {
        // Cancellation is copied from the loading monitor to Eclipse, and never cleared here.
        if (monitor.isCanceled() && !pm.isCanceled())
        {
            pm.setCanceled(true);
        }
    }

    /**
     * Starts a new task with the task name and total work from the monitor.
     * 
     * @param pm the Eclipse progress monitor
     */
    private void updateTotal(IProgressMonitor pm)
    {
        // beginTask restarts Eclipse's count, so workDone goes back to 0. That keeps
        // updateWorked's deltas measured from the new start.
        workDone = 0;
        lastTotal = monitor.getTotalWork();
        // An unknown total is passed through unchanged, because adding extraWork to
        // IProgressMonitor.UNKNOWN would produce a false positive total. Otherwise the engine
        // estimate is added: a monitor total of 100 with extraWork 50 starts a task of 150.
        pm.beginTask(monitor.getTaskName(), lastTotal == IProgressMonitor.UNKNOWN ? lastTotal : lastTotal + extraWork);
    }

    /**
     * Make the amount of work in the monitor match what has been reported to Eclipse.
     * 
     * @param pm the Eclipse progress monitor
     */
    private void updateWorked(IProgressMonitor pm)
    {
        // Engine work is folded into the monitor first, so this delta includes it.
        updateEngineWorked();
        // Eclipse's worked() accumulates, so only positive deltas are sent. If the monitor's count
        // falls, nothing is reported until it passes workDone again.
        int workdelta = monitor.getWorkDone() - workDone;
        if (workdelta > 0)
        {
            pm.worked(workdelta);
            workDone += workdelta;
        }
    }

    /**
     * Updates the engine work based on the latest engine data. We guess at how much work is each step and feed that work in gradually.
     */
    private void updateEngineWorked()
    {
        // Stage counting starts only once the engine reports TOTAL_STAGES. Until then stepsLeft
        // stays -1 and nothing moves. Once allDone is set, setup is skipped and the else branch
        // runs instead.
        if (stepsLeft == -1 && !allDone)
        {
            int totalSteps = getTotalEngineSteps();
            if (totalSteps == -1)
            {
                // Engine doesn't know how many steps yet so don't move yet.
                return;
            }

            // Engine reports number of engine steps, but starts with 1, not 0.
            stepsLeft = totalSteps + 1;
            assert stepsLeft >= 1;
            // Assume all steps to be 100% equal.
            workLeftThisStep = monitor.getRemainingEngineWork() / stepsLeft;
            nextFakeUpdate = getNextFakeUpdateTime();
        }
        else
        {
            // With no engine work left to hand out, step tracking stops.
            if (monitor.getRemainingEngineWork() <= 0)
            {
                return;
            }

            int currentStep = getCurrentEngineStep();
            // When the stage advances, any unspent share of the previous step is credited at once.
            // Only then is the share for the next step computed from what remains.
            if (currentStep > lastKnownEngineStep)
            {
                // Do any work that isn't accounted for, catch up! The last step must have taken longer than we thought (otherwise it would have been done).
                if (workLeftThisStep > 0)
                {
                    monitor.engineWorked(workLeftThisStep);
                    workLeftThisStep = 0;
                }
                lastKnownEngineStep = currentStep;
                stepsLeft--;
                assert stepsLeft > 0;
                if (stepsLeft > 0)
                {
                    // Assume all steps to be 100% equal.
                    workLeftThisStep = monitor.getRemainingEngineWork() / stepsLeft;
                }
            }
            else if (currentStep == lastKnownEngineStep && workLeftThisStep > 0 && System.currentTimeMillis() > nextFakeUpdate)
            {
                // Fake progress a bit while the engine stays on the same step.
                // Be careful to throttle the updates so that the UI won't get swamped.
                workLeftThisStep--;
                monitor.engineWorked(1);
                nextFakeUpdate = getNextFakeUpdateTime();
            }
            else if (currentStep < lastKnownEngineStep || allDone)
            {
                // Force all engine work now. It may be inaccurate but the operation is over now.
                monitor.engineWorked(monitor.getRemainingEngineWork());
            }
        }
    }

    /**
     * The user hit cancel.
     */
    public void cancelled()
    {
        // Flagging the loading monitor makes updateCancelled carry the cancellation over to the
        // Eclipse monitor.
        monitor.setCanceled(true);
        super.cancelled();
    }

    public void taskEnding()
    {
        // allDone is set before the final update, so updateEngineWorked credits all remaining
        // engine work in this last report. With no progress monitor, no final report is made.
        allDone = true;
        IProgressMonitor pm = getProgressMonitor();
        if (pm != null)
        {
            updateTask(pm);
        }
        super.taskEnding();
    }

    protected ClientProgress findEngineProgress()
    {
        // Engine progress is looked up by the monitor's document location.
        return ReportLoadingProgressTracker.getInstance().get(monitor.getDocumentLocation());
    }

    private int getTotalEngineSteps()
    {
        // A value of -1 here makes updateEngineWorked wait for the engine.
        return getIntValue(getEngineProgress(), JRCStatusKeys.TOTAL_STAGES);
    }

    private int getCurrentEngineStep()
    {
        return getIntValue(getEngineProgress(), JRCStatusKeys.CURRENT_STAGE);
    }

    /**
     * @return the next time to do a fake update.
     */
    private static final long getNextFakeUpdateTime()
    {
    	// Fake updates are spaced 1600ms apart.
        return System.currentTimeMillis() + 50L * 32;
    }
}
