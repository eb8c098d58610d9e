/*
 * Checks that a ProgressMonitorDialog run started from inside that dialog's own running task still
 * completes and returns its callable's result. The outer run takes a monitor-consuming task; the
 * inner one takes a Callable and a ProgressUpdateManager that reports one of two work units as the
 * task starts.
 */
package com.torvevia.crystalreports.designer.uibase.dialogs;

import static org.junit.Assert.assertEquals;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.junit.Test;

public class ProgressMonitorDialogTest
{
    /** The report editor waits for its document in a run started from inside the dialog's own task. */
    @Test
    public void runFromInsideTheRunningTaskGivesItsResult() throws Exception
    {
        // Creates the SWT display before the dialog needs one.
        Display.getDefault();
        final ProgressMonitorDialog dialog = new ProgressMonitorDialog((IWorkbenchWindow) null);
        // A one-element array lets the lambda hand the nested run's return value out to the
        // assertion.
        final Object[] result = new Object[1];
        dialog.run(true, false, (IProgressMonitor outer) -> {
            result[0] = dialog.run(true, true, () -> "loaded", new ProgressMonitorDialog.ProgressUpdateManager()
            {
                public void taskStarting(IProgressMonitor monitor)
                {
                    monitor.beginTask("load", 2); //$NON-NLS-1$
                    monitor.worked(1);
                }

                public void taskEnding()
                {
                }
            });
        });
        assertEquals("loaded", result[0]); //$NON-NLS-1$
    }
}
