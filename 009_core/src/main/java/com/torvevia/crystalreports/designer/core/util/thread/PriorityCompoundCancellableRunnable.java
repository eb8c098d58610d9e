package com.torvevia.crystalreports.designer.core.util.thread;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A {@code PriorityCompoundCancellableRunnable} is a {@link AbstractCancellableRunnable}
 * containing a  combination of {@link CancellableRunnable}s to be executed
 * according to their individual {@link Priority Priorities}s.
 *
 *  {@code PriorityCompoundCancellableRunnable} implements {@link ExecutorIdleTask}
 * so that it may be scheduled in a {@link OnDemandThreadPoolExecutor}
 * that is tuned to idle tasks.
 *
 */
public class PriorityCompoundCancellableRunnable extends AbstractCancellableRunnable implements ExecutorIdleTask {

    /**
     * Ordered by PriorityTask.compareTo, which compares only the Priority; tasks of equal priority
     * come out in no guaranteed order.
     */
    private final PriorityBlockingQueue<PriorityTask> taskQueue = new PriorityBlockingQueue<PriorityTask>();

    private final LinkedList<PriorityTask> recurringTasks = new LinkedList<PriorityTask>();
    
    /**
     * Tasks asked to be removed while a batch is running. Keys match by the wrapped runnable (see
     * PriorityTask.equals), so any wrapper of the same runnable will match. Emptied in doneWork.
     */
    private final ConcurrentMap<PriorityTask, PriorityTask> removed =
                                            new ConcurrentHashMap<PriorityTask, PriorityTask>(16, 0.75f, 2);
    
    /**
     * Id to the task currently registered under it. Removals use remove(id, task) so that a newer
     * task put by replaceTask is never dropped by an older one finishing.
     */
    private final ConcurrentMap<Object, PriorityTask> idMap =
                                            new ConcurrentHashMap<Object, PriorityTask>(16, 0.75f, 2);

    /**
     * Read and written under cancelStateLock, so setCancelled and internalAddTask see the same
     * task the loop is about to run.
     */
    private PriorityTask executingTask = null;

    private final Lock cancelStateLock = new ReentrantLock();


    /**
     * Polls under the lock so a concurrent add or cancel never sees a task taken from the queue
     * but not yet published as executingTask.
     */
    private boolean getNextExecutingTask() {
        cancelStateLock.lock();
        try {
            executingTask = taskQueue.poll();
            return executingTask != null;
        } finally {
            cancelStateLock.unlock();
        }
    }


    /**
     * This method executes the {@link CancellableRunnable}s
     * one at a time according to their {@link Priority Priority} set
     * in the {@code PriorityCompoundCancellableRunnable} {@code Runnable}.
     * If the current {@code PriorityCompoundCancellableRunnable} is cancelled,
     * execution stops and the tasks not yet run stay queued.
     */
    @Override
    protected void doWork() {
        // A task left over from a run that ended abnormally is requeued so it is not lost when
        // this runnable is scheduled again.
        if (executingTask != null) {
            taskQueue.add(executingTask);
        }

        while (getNextExecutingTask()) {
	    // Clears an engine cancel raised on behalf of the previous task by a higher-priority add.
	    setEngineCancelled(false);
            // A task removed while queued is dropped here without running.
            if (internalHandleRemoved(executingTask)) {
                continue;
            }

            boolean executingTaskHandled = false;
            try {

                // If this runnable has been cancelled, throw an exception now.
                // Will be handled in the outer loop
                cancelStateLock.lock();
                try {
                    // The cancel check and clearing the task's flag happen under the same lock as
                    // setCancelled, so a cancel cannot slip in between them unseen.
                    if (isCancelled()) {
                        throw new CancellationException();
                    }
                    executingTask.setCancelled(false);
                } finally {
                    cancelStateLock.unlock();
                }

                // Check if there is a new pending removal
                executingTaskHandled = internalHandleRemoved(executingTask);
                // A removal may arrive after the first check; checking again right before running
                // narrows that window.
                if (executingTaskHandled) {
                    continue;
                }

                try {
                    runSubtask(executingTask);
                }
                finally {
                    // Only need to remove on completion of execution of one non-recurring operation.
                    // doneWork will do the cleanup for the entire batch.
                    if (!executingTask.isRecurring()) {
                        removeFromIdMap(executingTask);
                    }
                }
            } catch (CancellationException e) {
                // Reached when this runnable was cancelled or the task was pre-empted by a
                // higher-priority add. Both flags are reset so the task can run cleanly when
                // requeued.
                setEngineCancelled(false);
                executingTask.setCancelled(false);
                if (!internalHandleRemoved(executingTask)) {
                    // Task was not removed, need to restore
                    internalRestoreTask(executingTask);
                }
                // Marked handled so the finally block does not also queue a restored recurring
                // task a second time.
                executingTaskHandled = true;
                // Only a cancel of the whole runnable stops the loop; a pre-empted task was
                // requeued and the loop goes on with the higher-priority one.
                if (isCancelled()) {
                    break;
                }
            } finally {
                // Recurring tasks that finished are held back and requeued by doneWork, after the
                // rest of the queue has drained.
                if (!executingTaskHandled && executingTask.isRecurring()) {
                    recurringTasks.add(executingTask);
                }
            }
        }
        // Cleared on normal exit so a later run does not requeue the finished task.
        executingTask = null;
    }

    /**
     * Runs a single child {@link CancellableRunnable} task on the current thread.
     *
     * @param subtask The {@code CancellableRunnable} to execute.
     */
    protected void runSubtask(CancellableRunnable subtask) {
        subtask.run();
    }
    
    private boolean internalHandleRemoved(PriorityTask task) {
        // Consumes the removal mark, so each pending removal is acted on once.
        boolean gone = removed.remove(task) != null;
        if (gone) {
            removeFromIdMap(task);
        }
        return gone;
    }
    
    /**
     * Removes the given task from the ID map if it has an ID. 
     * 
     * @param task {@code PriorityTask} to remove.
     */
    private void removeFromIdMap(PriorityTask task) {
        Object id = task.getId();
        if (id != null) {
            // For executing tasks, there is a chance that the
            // reference is no longer in the map if a client called 
            // replaceTask. In that case, don't remove for that client
            idMap.remove(id, task);
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void setCancelled(boolean cancelled) {   
        super.setCancelled(cancelled);
        if (cancelled) {   
            cancelStateLock.lock();
            try {
                PriorityTask current = executingTask;
                // A NOW task is left alone here; only lower priorities get the cancel forwarded.
                if (current != null &&  current.getPriority() != Priority.NOW) {
                    // No need to set the executing task
                    // to cancelled state if its priority takes over the cancelling mechanism
                    current.setCancelled(cancelled);
                }
            } finally {
                cancelStateLock.unlock();
            }
        }
    }

    /**
     * Adds the specified {@code CancellableRunnable} entity into the current {@code PriorityCompoundCancellableRunnable}
     * reference using the specified {@code Priority}. The {@code CancellableRunnable} is submitted into an
     * internal queue from which work items are taken in {@code Priority} order.
     *
     * @param cancellable the {@code CancellableRunnable} to be executed
     * @param priority its {@code Priority} in the scheduling
     */
    public void addTask(CancellableRunnable cancellable, Priority priority) {
        internalAddTask(new PriorityTask(cancellable, priority, null, false));
    }

    /**
     * Adds the specified {@code CancellableRunnable} entity into the current {@code PriorityCompoundCancellableRunnable}
     * reference using {@code Priority.UNKNOWN}. The {@code CancellableRunnable} is submitted into an
     * internal queue from which work items are taken in {@code Priority} order.
     *
     * @param cancellable the {@code CancellableRunnable} to be executed
     */
    public void addTask(CancellableRunnable cancellable) {
        addTask(cancellable, Priority.UNKNOWN);
    }

    /**
     * Adds a recurring task - meaning one that will be executed again after all others even if a sub-task of
     * the current parent task.
     * @see {@link #addTask(CancellableRunnable, Priority)} for more
     *
     * @param cancellable the {@code CancellableRunnable} to be executed
     * @param priority its {@code Priority} in the scheduling
     */
    public void addRecurringTask(CancellableRunnable cancellable, Priority priority) {
        internalAddTask(new PriorityTask(cancellable, priority, null, true));
    }
    
    /**
     * Adds a recurring task using {@code Priority.UNKNOWN}.  
     * @see #addRecurringTask(CancellableRunnable, Priority)
     *
     * @param cancellable the {@code CancellableRunnable} to be executed
     */
    public void addRecurringTask(CancellableRunnable cancellable) {
        addRecurringTask(cancellable, Priority.UNKNOWN);
    }
    
    private void internalAddTask(PriorityTask task) {
        // Queued before the pre-emption check so the new task is already waiting when the current
        // one gives way.
        taskQueue.put(task);

        // Tasks are expected to be run onPriority order, meaning that if we add
        // a new task that is of higher priority than the currently running task, we should hurry the current one along.
        cancelStateLock.lock();
        try {
            PriorityTask current = executingTask;
            // compareTo > 0 means the running task orders after the new one, so it is cancelled
            // and its CancellationException requeues it behind the new task.
            if (current != null && current.compareTo(task) > 0) {
                // Current is lower priority than new task
                current.setCancelled(true);
                setEngineCancelled(true);
            }
        } finally {
            cancelStateLock.unlock();
        }
    }

    /**
     * Replaces a task that is already in the queue.
     * @note The id must not be null.
     *
     * @param newTask a new task to replace the stale one
     * @param priority the new {@code Priority} to have in the schedule
     * @param id the {@code Object} holding the reference within the queue to the stale task
     */
    public void replaceTask(CancellableRunnable newTask, Priority priority, Object id) {
        assert id != null;
        internalReplaceTask(new PriorityTask(newTask, priority, id, false));
    }

    /**
     * Replaces a task that is already in the queue using {@code Priority.UNKNOWN}.
     * @note The id must not be null.
     *
     * @param newTask a new task to replace the stale one
     * @param id the {@code Object} holding the reference within the queue to the stale task
     */
    public void replaceTask(CancellableRunnable newTask, Object id) {
        assert id != null;
        internalReplaceTask(new PriorityTask(newTask, Priority.UNKNOWN, id, false));
    }
    
    public void replaceRecurringTask(CancellableRunnable newTask, Priority priority, Object id) {
        assert id != null;
        internalReplaceTask(new PriorityTask(newTask, priority, id, true));
    }

    /**
     * Replaces the task registered under the id of the new task
     * with the new task.
     *
     * @param newTask the new {@code PriorityTask} to be submitted in order to replace the old one
     */
    private void internalReplaceTask(PriorityTask newTask) {
        // The id map is updated first so that, once the old task is removed, a removeFromIdMap for
        // it leaves the new entry in place.
        PriorityTask oldTask = idMap.put(newTask.getId(), newTask);
        // An old task still waiting in the queue is taken out at once: a removal mark, matched by the
        // runnable, could drop the new task in its place and leave the old one queued under no id.
        if (oldTask != null && taskQueue.remove(oldTask)) {
            oldTask = null;
        }
        
        internalAddTask(newTask);
        if (oldTask != null) {
            // Will set the cancelled flag if it is currently executing
    	    internalRemoveTask(oldTask);
    	}
    }

    // Add the new task to the queue, but do not replace the id map
    // Tasks in this map can be for executing requests, it is okay if they go away.
    private void internalRestoreTask(PriorityTask newTask) {
        Object id = newTask.getId();
        PriorityTask oldTask = null;
        if (id != null) {
            oldTask = idMap.putIfAbsent(id, newTask);
        }
        // Only restore if there is no task of this id already
        // Tasks without an id are always restored
        if (id == null || id != null && (oldTask == null || oldTask == newTask)) {
            internalAddTask(newTask);
        }
    }
    /**
     * Removes the specified {@code CancellableRunnable} from the current piped
     * {@code PriorityCompoundCancellableRunnable} that is intended to be executed.
     *
     * @param cancellable the {@code CancellableRunnable} to be cancelled
     */
    public void removeTask(CancellableRunnable cancellable) {
        // The task that will be used for removal could be already in the map
        // If not, we still need a PriorityTask, those are the only ones the task queue takes
        PriorityTask found = null;
        PriorityTask best = new PriorityTask(cancellable, Priority.UNKNOWN, null, false);
        // The values are copied because other threads may change the map while it is scanned. An
        // id-bearing wrapper is preferred so its id entry is cleaned up too.
        List<PriorityTask> vals = new ArrayList<PriorityTask>(idMap.values()); // Snapshot
        for (PriorityTask cur : vals) {
            if (cur.equals(best)) {
                found = cur;
                break;
            }
        }
        if (found == null) {
            found = best;
        }
        internalRemoveTask(found);
    }
    
    private void internalRemoveTask(PriorityTask taskToRemove) {
        // Holding the work-state lock keeps isDoingWork from changing until the removal path has
        // been chosen.
        getWorkStateLock().lock(); // Lock to keep isDoingWork in scope
        try {
            // While running, removal is deferred to the loop and doneWork, and the task's cancel
            // flag is set so a running task can stop early.
            if (isDoingWork()) {
                removed.put(taskToRemove, taskToRemove);
                taskToRemove.setCancelled(true);
            } else {
                taskQueue.remove(taskToRemove);
                removeFromIdMap(taskToRemove);
            }
        } finally {
            getWorkStateLock().unlock();
        }
    }

    /**
     * Removes the {@link CancellableRunnable} based on the specified key.
     *
     * @param id an {@code Object} that points to a certain {@code CancellableRunnable}
     */
    public final void removeTask(Object id) {
        // The id entry is removed here already, so a later replaceTask with this id will not try
        // to remove the task again.
        PriorityTask task = idMap.remove(id);
        if (task != null) {
            internalRemoveTask(task);
        }
    }

    /**
    * {@inheritDoc}
    */
    @Override
    protected void doneWork() {
        super.doneWork();
        // Reset the executing task so that
        // the task is not rerun if this runnable is scheduled
        // again.
        executingTask = null;
        
        // Drop the removal list to 0.
        int removeSize = removed.size();
        PriorityTask next;
        while ((next = recurringTasks.poll()) != null) {
            // Being removed takes precedence over recurring
            if (removeSize > 0) {
                if (removed.remove(next) != null) {
                    removeSize--;
                    removeFromIdMap(next);
                    // Keep using removed count, as the real removed list is not getting cleared until later
                    continue;
                }
            }
            // Restore without replacing the id map - if someone put a new task, it should stay
            internalRestoreTask(next);
        }

        // Removals whose tasks never showed up as recurring are applied now that work is no longer
        // running, so they take the direct path.
        if (removeSize > 0) {
            // If anything is left over, cause removal
            for (PriorityTask task : removed.keySet()) {
                internalRemoveTask(task);
            }
        }

        // Must clear the removal list, or else the reference will cause the objects to hang around
        removed.clear();
    }

    /**
     * Sets the engine task cancel status flag.
     * Default implementation does nothing and is intended to be overridden by subclasses that
     * interact with other task execution engines.
     * @param cancelled {@code true} if the {@code PriorityCompoundCancellableRunnable}
     *                               is cancelled; {@code false} otherwise
     */
    public void setEngineCancelled(boolean cancelled) {
        // no default action.
    }
}
