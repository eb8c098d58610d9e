package com.torvevia.crystalreports.designer.core.util.thread;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A {@link PriorityCompoundCancellableRunnable} that keeps track
 * of integrated sub-tasks. Publishes several idle task related 
 * events.  Clients can register/unregister as listeners.
  *
 */
public class PriorityProgressAwareRunnable extends PriorityCompoundCancellableRunnable
                                    implements IdleTaskNotifier {
    
    /**
     * Copy-on-write lets listeners be added or removed while events are being fired, without the
     * loop failing.
     */
    private final List<IdleTaskListener> listeners =
                                new CopyOnWriteArrayList<IdleTaskListener>();

    
    /**
     * Adds a progress listener
     *
     * @param listener an {@code IdleTaskListener} to cascade progress
     * events towards delegates.
     */
    @Override
    public void addListener(IdleTaskListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a listener
     *
     * @param listener an {@code IdleTaskListener} to be removed from
     *        the internal listener's collection
     */
    @Override
    public void removeListener(IdleTaskListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Starts firing progress status start events
     *
     * @param status the {@code IProgressStatus} of the sub-task
     * that is starting in order to notify listeners of the start event
     */
    @Override
    public void fireIdleTaskStarted(IProgressStatus status) {
        for (IdleTaskListener l : listeners) {
            l.idleTaskStarted(status);
        }
    }

    /**
     * Starts firing progress status stop events
     *
     * @param status the {@code IProgressStatus} of the sub-task
     * that is about to stop in order to notify listeners of the stop event.
     */
    @Override
    public void fireIdleTaskStopped(IProgressStatus status) {
        for (IdleTaskListener l : listeners) {
            l.idleTaskStopped(status);
        }
    }
    
    /**
     * The notifier is set before each run, so progress events from a subtask reach this runnable's
     * listeners.
     */
    @Override
    protected void runSubtask(CancellableRunnable subtask) {
        // PriorityTask is itself an IProgressCancellableRunnable and passes the notifier on only
        // if its wrapped runnable is one too.
        if (subtask instanceof IProgressCancellableRunnable) {
            ((IProgressCancellableRunnable)subtask).setTaskNotifier(this);
        }
        super.runSubtask(subtask);
    }
}
