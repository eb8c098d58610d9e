package com.torvevia.crystalreports.designer.uibase.editor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ProgressMonitorWrapper;
import org.eclipse.swt.widgets.Display;

/**
 * Wraps a progress monitor used on the display thread: after each report it updates the display
 * (paints only, no other event runs) so that the progress shows while the display thread is busy.
 */
class DisplayUpdatingProgressMonitor extends ProgressMonitorWrapper
{
    DisplayUpdatingProgressMonitor(IProgressMonitor monitor)
    {
        super(monitor);
    }

    public void worked(int work)
    {
        super.worked(work);
        dispatch();
    }

    public void subTask(String name)
    {
        super.subTask(name);
        dispatch();
    }

    public void setTaskName(String name)
    {
        super.setTaskName(name);
        dispatch();
    }

    /**
     * Off the display thread Display.getCurrent is null and nothing is updated.
     */
    private static void dispatch()
    {
        Display display = Display.getCurrent();
        if (display == null)
        {
            return;
        }
        // Only pending paints are processed, and no input events run, so the user cannot act on
        // the editor in the middle of the work.
        display.update();
    }
}
