package com.torvevia.crystalreports.designer.uibase.errors;

import com.torvevia.crystalreports.rcputilities.Activator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.statushandlers.AbstractStatusHandler;
import org.eclipse.ui.statushandlers.StatusAdapter;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Provide generic Error handling for all errors that are surfaced to the UI
 * layer.
 * 
 */
public class DefaultErrorHandler extends AbstractStatusHandler
{
    /**
     * Counts nested dialog displays on the SWT thread; it is only read or changed there, so it
     * needs no synchronization.
     */
    private static int errorsBeingHandled = 0;

    @Override
    public void handle(StatusAdapter statusAdapter, int style)
    {
        // show no dialog while errors are being ignored
        if (SafeRunnable.getIgnoreErrors()) 
            return;
        
        // show no dialog when no handling style is requested
        if (style == StatusManager.NONE)
            return;
        
        IStatus status = statusAdapter.getStatus();
        Throwable error = status.getException();
        // The status is recorded with the status manager and written to the plug-in log before any
        // dialog opens, so it is kept even if the dialog is dismissed or fails.
        StatusManager.getManager().addLoggedStatus(status);
        Activator.getDefault().getLog().log(status);
        
        if ((style & (StatusManager.SHOW | StatusManager.BLOCK)) != 0)
            displayErrorDialog(new ErrorReportingDialog(error));
    }

    /**
     * Off the SWT thread, this reposts itself to run asynchronously on the default display. While
     * another dialog is open, the new one is deferred so that dialogs never nest. A null dialog is
     * accepted and shows nothing.
     */
    public static void displayErrorDialog(final ErrorDialog errorDialog)
    {
        if (Display.getCurrent() == null)
        {
            Display.getDefault().asyncExec(new Runnable()
            {
                public void run()
                {
                    displayErrorDialog(errorDialog);
                }
            });
            return;
        }
        assert Display.getDefault().getThread() == Thread.currentThread();

        // A nested event loop inside an open dialog can get back here; instead of stacking a
        // second modal dialog, this one is queued for later.
        if (isHandlingError())
        {
            // Display this dialog after a few milliseconds. This means that we
            // get on the SWT thread queue and will be displayed after all of
            // the other dialogs.
            deferredHandle(errorDialog);
            return;
        }

        // The counter is decremented in finally so that a dialog that throws does not leave every
        // later error deferred forever.
        errorsBeingHandled++;
        try
        {
            if (null != errorDialog)
                errorDialog.display();
        }
        finally
        {
            errorsBeingHandled--;
            assert errorsBeingHandled >= 0;
        }
    }

    /**
     * Retries after 100 ms on the SWT thread. If the first dialog is still open, the retry defers
     * again, so waiting dialogs keep polling until it closes.
     */
    private static boolean deferredHandle(final ErrorDialog errorDialog)
    {
        // Resolvable dialogs must not be deferred.
        assert (!(errorDialog instanceof ResolveableErrorDialog));
        Display.getDefault().timerExec(100, new Runnable()
        {
            public void run()
            {
                displayErrorDialog(errorDialog);
            }
        });
        return true;
    }

    private static boolean isHandlingError()
    {
        assert Display.getDefault().getThread() == Thread.currentThread();
        return (errorsBeingHandled != 0);
    }
}
