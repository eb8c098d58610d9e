package com.torvevia.crystalreports.designer.uibase.dialogs;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ProgressMonitorWrapper;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * The designer's progress dialog: it has a title, tells {@link CancelListener}s about a cancel,
 * runs a Runnable, a Callable or waits for a Future, and lets a {@link ProgressUpdateManager}
 * feed the progress while the task runs. Subclasses may add controls under the progress bar.
 */
public class ProgressMonitorDialog extends org.eclipse.jface.dialogs.ProgressMonitorDialog
{
    /**
     * Feeds the dialog's progress monitor while a task runs.
     */
    public interface ProgressUpdateManager
    {
        /** The task starts; the monitor is the dialog's. */
        void taskStarting(IProgressMonitor monitor);

        /** The task has ended (done, failed or cancelled). */
        void taskEnding();
    }

    /** How long to wait for a Future between two checks for a cancel. */
    private static final long POLL_MILLIS = 100;

    /**
     * Copy-on-write lets a listener add or remove listeners from inside cancelled() without
     * breaking the loop.
     */
    private final List<CancelListener> cancelListeners = new CopyOnWriteArrayList<CancelListener>();

    private String title;

    /** A dialog over the window's shell (or with no parent when the window is null). */
    public ProgressMonitorDialog(IWorkbenchWindow window)
    {
        // A null window gives a dialog with no parent shell.
        super(window == null ? null : window.getShell());
    }

    public void setTitle(String title)
    {
        // Kept for configureShell when the shell doesn't exist yet. Applied at once when it does.
        this.title = title;
        Shell shell = getShell();
        if (shell != null && !shell.isDisposed() && title != null)
        {
            shell.setText(title);
        }
    }

    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);
        if (this.title != null)
        {
            shell.setText(this.title);
        }
    }

    protected Control createDialogArea(Composite parent)
    {
        Control area = super.createDialogArea(parent);
        // Added to the parent, not the returned area, so it comes after the progress bar in the
        // same grid.
        Composite sub = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        // No margins, so subclass controls line up with the bar.
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        sub.setLayout(layout);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        // Spans both columns of the parent grid, like the progress bar above it.
        data.horizontalSpan = 2;
        sub.setLayoutData(data);
        createSubProgressArea(sub);
        return area;
    }

    /** Adds controls under the progress bar; none by default. */
    protected void createSubProgressArea(Composite parent)
    {
    }

    public void addCancelListener(CancelListener listener)
    {
        // A listener added twice is told once.
        if (!this.cancelListeners.contains(listener))
        {
            this.cancelListeners.add(listener);
        }
    }

    public void removeCancelListener(CancelListener listener)
    {
        this.cancelListeners.remove(listener);
    }

    protected void cancelPressed()
    {
        // Super first, so a listener that checks the monitor already sees it cancelled.
        super.cancelPressed();
        for (CancelListener listener : this.cancelListeners)
        {
            listener.cancelled();
        }
    }

    /**
     * Off the display thread (a task run from inside the task the dialog is running) the runnable
     * runs right there, under the open dialog, and its progress reaches the dialog on the display thread.
     */
    public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable)
            throws InvocationTargetException, InterruptedException
    {
        // On the display thread, or before the dialog has a shell, the usual JFace run opens the
        // dialog and runs the task.
        if (Display.getCurrent() != null || getShell() == null)
        {
            super.run(fork, cancelable, runnable);
            return;
        }
        // Here the caller is a worker thread inside a task this dialog is already running.
        final Display display = getShell().getDisplay();
        setCancelable(cancelable);
        // The runnable runs on the calling thread. Each progress change is handed to the display
        // thread with syncExec, because SWT widgets may only be touched there. The worker waits
        // until the change is shown. Calls not overridden, such as isCanceled, go straight to the
        // wrapped monitor.
        runnable.run(new ProgressMonitorWrapper(getProgressMonitor())
        {
            public void beginTask(final String name, final int totalWork)
            {
                display.syncExec(() -> getWrappedProgressMonitor().beginTask(name, totalWork));
            }

            public void done()
            {
                display.syncExec(() -> getWrappedProgressMonitor().done());
            }

            public void internalWorked(final double work)
            {
                display.syncExec(() -> getWrappedProgressMonitor().internalWorked(work));
            }

            public void setTaskName(final String name)
            {
                display.syncExec(() -> getWrappedProgressMonitor().setTaskName(name));
            }

            public void subTask(final String name)
            {
                display.syncExec(() -> getWrappedProgressMonitor().subTask(name));
            }

            public void worked(final int work)
            {
                display.syncExec(() -> getWrappedProgressMonitor().worked(work));
            }
        });
    }

    /** Runs the runnable in the dialog; the updater (may be null) feeds the progress. */
    public void run(boolean fork, boolean cancelable, Runnable runnable, ProgressUpdateManager updater)
            throws InvocationTargetException, InterruptedException
    {
        // The Callable made from a Runnable returns null, so this run has no result.
        run(fork, cancelable, Executors.callable(runnable), updater);
    }

    /** Runs the task in the dialog and returns its result; a failure comes as InvocationTargetException. */
    public <T> T run(boolean fork, boolean cancelable, final Callable<T> task, final ProgressUpdateManager updater)
            throws InvocationTargetException, InterruptedException
    {
        // One slot that the inner runnable can write, since a local variable it captures can't
        // change.
        final Object[] result = new Object[1];
        run(fork, cancelable, new IRunnableWithProgress()
        {
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
            {
                if (updater != null)
                {
                    // Started before the task and always ended in finally, even on failure or
                    // cancel.
                    updater.taskStarting(monitor);
                }
                try
                {
                    result[0] = task.call();
                }
                catch (InterruptedException e)
                {
                    // Rethrown as it is, ahead of the general catch, so a cancel is not reported
                    // as a failure.
                    throw e;
                }
                catch (CancellationException e)
                {
                    // A cancelled task counts as a cancel in the dialog.
                    throw new InterruptedException();
                }
                catch (Exception e)
                {
                    // Any other exception is wrapped as the failure. Errors are not caught and
                    // pass through unchanged.
                    throw new InvocationTargetException(e);
                }
                finally
                {
                    if (updater != null)
                    {
                        updater.taskEnding();
                    }
                }
            }
        });
        // Reached only when the task returned normally.
        return castResult(result[0]);
    }

    /**
     * Waits in the dialog for a task already running elsewhere and returns its result. A cancel
     * in the dialog cancels the future and ends with InterruptedException.
     */
    public <T> T run(boolean fork, boolean cancelable, final Future<T> future, final ProgressUpdateManager updater)
            throws InvocationTargetException, InterruptedException
    {
        final Object[] result = new Object[1];
        run(fork, cancelable, new IRunnableWithProgress()
        {
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
            {
                if (updater != null)
                {
                    updater.taskStarting(monitor);
                }
                try
                {
                    while (true)
                    {
                        try
                        {
                            // Waits at most 100 ms at a time, so a cancel pressed in the dialog is
                            // seen within about that long.
                            result[0] = future.get(POLL_MILLIS, TimeUnit.MILLISECONDS);
                            return;
                        }
                        catch (TimeoutException e)
                        {
                            if (monitor.isCanceled())
                            {
                                // true lets the future interrupt the thread running the task.
                                future.cancel(true);
                                throw new InterruptedException();
                            }
                        }
                        catch (CancellationException e)
                        {
                            // A future cancelled elsewhere also counts as a cancel.
                            throw new InterruptedException();
                        }
                        catch (ExecutionException e)
                        {
                            // Unwrapped, so the caller's InvocationTargetException holds the
                            // task's own exception.
                            throw new InvocationTargetException(e.getCause());
                        }
                    }
                }
                finally
                {
                    if (updater != null)
                    {
                        updater.taskEnding();
                    }
                }
            }
        });
        return castResult(result[0]);
    }

    /**
     * The value is the task's own result, so it matches T.
     */
    @SuppressWarnings("unchecked")
    private static <T> T castResult(Object value)
    {
        return (T) value;
    }
}
