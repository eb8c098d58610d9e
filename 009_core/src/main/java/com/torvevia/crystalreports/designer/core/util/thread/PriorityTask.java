package com.torvevia.crystalreports.designer.core.util.thread;

/**
 * A {@code PriorityTask} wraps a {@link CancellableRunnable} and provides a {@link Priority}.
 *
 *
 */
class PriorityTask implements IProgressCancellableRunnable, Comparable<PriorityTask> {
    private final CancellableRunnable inner;
    private final Priority priority;
    private final Object id;
    private final boolean isRecurring;

    
    /**
     * Constructs a new {@code PriorityTask} entity within the 
     * internal priority queue that keeps the tracks of runnables.
     *
     * @param inner     the {@link CancellableRunnable} to be executed
     * @param priority  the {@link Priority Priority} under which the {@code inner} entity should be executed
     * @param id        an {@code Object} unique ID to be in context with the {@code inner}.  Used 
     *                  for {@link PriorityCompoundCancellableRunnable#removeTask(Object)} and
     *                  {@link PriorityCompoundCancellableRunnable#replaceTask(CancellableRunnable,Priority,Object)}.
     * @param isRecurring    if true, then this task will be scheduled again after all the other 
     *                      tasks in the queue, even when recursively scheduled.
     */
    public PriorityTask(CancellableRunnable inner, Priority priority, Object id, boolean isRecurring) {
        this.inner = inner;
        this.priority = priority;
        this.id = id;
        this.isRecurring = isRecurring;
        // The asserts run only after the fields are set, and only when assertions are enabled.
        assert inner != null;
        assert priority != null;
    }
    
    public Object getId() {
        return id;
    }

    public Priority getPriority() {
        return priority;
    }

    public boolean isRecurring() {
        return isRecurring;
    }

    public void run() {
        inner.run();
    }

    public void setCancelled(boolean cancelled) {
        inner.setCancelled(cancelled);
    }

    /**
     * Only the priority is compared, so this order does not match equals: two tasks can compare as
     * 0 and still be unequal.
     */
    public int compareTo(PriorityTask o) {
        return priority.compareTo(o.priority);
    }

    /**
     * Compares the parameters based on equality.
     *
     * @return true if the specified object is the same as current PriorityTask; false otherwise.
     */
    @Override
    public boolean equals(Object o) {
        // Equality and the hash come only from the wrapped runnable, ignoring priority, id and
        // recurring. Two wrappers of one runnable count as the same task in the queue and in the
        // removal map.
        if (this == o) {
            return true;            
        }

        // The id is not included in hashCode/equals in order to 
        // support removal by cancellable instead of arbitrary object
        if (o instanceof PriorityTask) {
            return inner.equals(((PriorityTask) o).inner);
        } else {
            return false;
        }
    }
    
    /**
     * 
     * @return the {@code hashCode()} of the {@code inner} task.
     */
    @Override
    public int hashCode() {
        return inner.hashCode();
    }

    /**
     * Return the progress status only if the 
     * sub-tasks are integrated with progress severity.
     */
    public IProgressStatus getStatus() {
        if (inner instanceof IProgressCancellableRunnable) {
            return ((IProgressCancellableRunnable)inner).getStatus();
        } else {
            return null;
        }
    }
    
    /**
     * Sets the Idle Task Notifier to this {@code PriorityTask}.
     * 
     * @note This only has an effect if the wrapped task is an
     * {@code IProgressCancellableRunnable}.
     */
    @Override
    public void setTaskNotifier(IdleTaskNotifier notifier) {
        if (inner instanceof IProgressCancellableRunnable) {
            ((IProgressCancellableRunnable)inner).setTaskNotifier(notifier);
        }
    }

}
