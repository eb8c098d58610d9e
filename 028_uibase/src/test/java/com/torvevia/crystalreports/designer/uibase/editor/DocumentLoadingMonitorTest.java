/*
 * Checks how DocumentLoadingMonitor splits its own work from engine work delegated for loading a
 * file, and that its cancel check throws only after cancellation.
 */
package com.torvevia.crystalreports.designer.uibase.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.CancellationException;

import org.junit.Test;

public class DocumentLoadingMonitorTest
{
    @Test
    public void engineWorkIsCountedOnlyAsFarAsItWasDelegated()
    {
        DocumentLoadingMonitor monitor = new DocumentLoadingMonitor();
        monitor.beginTask("Loading", 50);
        monitor.worked(2);
        // Of the 40 delegated units, engine reports of 30 and 30 count only up to 40, so done work
        // is 2 plus 40, which is 42, with none left.
        monitor.delegateLoadingWork(new File("a.rpt"), 40);
        monitor.engineWorked(30);
        monitor.engineWorked(30);
        assertEquals(0, monitor.getRemainingEngineWork());
        assertEquals(42, monitor.getWorkDone());
        assertTrue(monitor.getDocumentLocation().endsWith("a.rpt"));
    }

    @Test(expected = CancellationException.class)
    public void aCancelledLoadStopsAtTheNextCheck()
    {
        DocumentLoadingMonitor monitor = new DocumentLoadingMonitor();
        // Returns normally before cancellation; after setCanceled(true) the same check must throw
        // CancellationException.
        monitor.checkForCancel();
        monitor.setCanceled(true);
        monitor.checkForCancel();
    }
}
