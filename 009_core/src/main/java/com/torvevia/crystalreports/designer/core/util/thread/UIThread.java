package com.torvevia.crystalreports.designer.core.util.thread;

/**
 * The delegate on which we must operate when the given {@code Runnable} must be operated on the UI thread.
 *
 */
public interface UIThread {

    /**
     * Executes the specified {@code Runnable} entity synchronously in the UI thread.
     *
     * @param runnable the {@code Runnable} to be executed synchronously in the UI thread.
     */
    void syncExec(Runnable runnable);

    /**
     * Executes the specified {@code Runnable} entity asynchronously in the UI thread.
     *
     * @param runnable the {@code Runnable} to be executed asynchronously in the UI thread.
     *
     */
    void asyncExec(Runnable runnable);

    /**
     * Specifies whether the current running thread 
     * is the UI thread.
     *
     * @return {@code true} if the current thread of execution is
     * the UI thread and if all operations should be executed 
     * within the current thread; {@code false} otherwise.
     */
    boolean isCurrentThreadUIThread();
}
