/*
 * Exercises ProgressStatusLineManager on a real shell. An error message hides the plain message,
 * and clearing it brings the plain message back. The manager's progress monitor passes the cancel
 * state through, and dispose leaves cancel disabled. Cancelling through a monitor taken before
 * dispose must not throw.
 */
package com.torvevia.crystalreports.rcputilities.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

public class ProgressStatusLineManagerTest {

    private Shell shell = new Shell(Display.getDefault());

    @After
    public void tearDown() {
        shell.dispose();
    }

    @Test
    public void errorMessageHidesMessageUntilCleared() {
        ProgressStatusLineManager manager = new ProgressStatusLineManager();
        // The control is cast to ProgressStatusLine so the test can read the text actually shown.
        ProgressStatusLine line = (ProgressStatusLine) manager.createControl(shell);
        manager.setMessage("ready");
        manager.setErrorMessage("failed");
        assertEquals("failed", line.getMessageText());
        // Null clears the error, and "ready" is expected to show again, so the plain message must
        // survive the error.
        manager.setErrorMessage(null);
        assertEquals("ready", line.getMessageText());
    }

    @Test
    public void progressMonitorReachesTheStatusLine() {
        ProgressStatusLineManager manager = new ProgressStatusLineManager();
        manager.createControl(shell);
        manager.setCancelEnabled(true);
        assertTrue(manager.isCancelEnabled());
        IProgressMonitor monitor = manager.getProgressMonitor();
        // Ten units with four worked only drive the monitor path; no progress value is asserted.
        monitor.beginTask("Loading", 10);
        monitor.worked(4);
        assertFalse(monitor.isCanceled());
        monitor.setCanceled(true);
        assertTrue(monitor.isCanceled());
        monitor.done();

        manager.dispose();
        // Cancel had been enabled before dispose and is expected to be reported disabled after it.
        assertFalse(manager.isCancelEnabled());
    }

    @Test
    public void cancellingAfterDisposeDoesNothing() {
        ProgressStatusLineManager manager = new ProgressStatusLineManager();
        manager.createControl(shell);
        IProgressMonitor monitor = manager.getProgressMonitor();
        manager.dispose();
        // The monitor outlives the disposed control, and the test passes as long as this call does
        // not throw.
        monitor.setCanceled(true);
    }
}
