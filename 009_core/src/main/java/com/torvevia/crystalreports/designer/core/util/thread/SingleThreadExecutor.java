package com.torvevia.crystalreports.designer.core.util.thread;

/**
 * A {@link OnDemandThreadPoolExecutor OnDemandThreadPoolExecutor} always using
 * just a single thread.
 *
 */
public class SingleThreadExecutor extends OnDemandThreadPoolExecutor {

    /**
     * Set only while a runnable is executing; it is null between tasks, so the check below is
     * false then, even on the pool thread.
     */
    private Thread currentlyProcessingThread = null;

    /**
     * Constructs a new {@code SingleThreadExecutor} with the specified
     * {@code Thread} names and {@code keepAliveTime} within.
     *
     * @param name           the {@code String} identifying the current {@code ThreadPoolExecutor}
     * @param keepAliveTime the {@code int} keep-alive time of the idle thread
     */
    public SingleThreadExecutor(String name, int keepAliveTime) {
        // A pool size of 1 means at most one runnable executes at a time.
        super(name, 1, keepAliveTime);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        currentlyProcessingThread = t;
        super.beforeExecute(t, r);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        currentlyProcessingThread = null;
        super.afterExecute(r, t);
    }

    /**
     * Decides whether the current thread of this {@code SingleThreadExecutor} is the same thread
     * as the thread used for processing the {@code Runnable}s.
     *
     * @return true if the current thread equals the thread used for processing the {@code Runnable}s;
     *          false otherwise.
     */
    public boolean isCurrentThreadProcessorThread() {
        // The field is not volatile; the comparison is only reliable on the pool thread, which
        // writes it itself.
        return Thread.currentThread() == currentlyProcessingThread;
    }
}
