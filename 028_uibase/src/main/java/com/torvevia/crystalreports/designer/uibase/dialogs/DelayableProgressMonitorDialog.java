package com.torvevia.crystalreports.designer.uibase.dialogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * An optional progress dialog implementation that
 * can have a lap time before displaying.  This
 * facilitates smart display of progress for operations
 * that will most likely only run for a short duration.
 *
 */
public class DelayableProgressMonitorDialog extends ProgressMonitorDialog
{
    private final int delay;

    public DelayableProgressMonitorDialog(IWorkbenchWindow window, int delay)
    {
        super(window);
        this.delay = delay;
        // A delay of zero opens the dialog as soon as run starts; any other value defers opening
        // to the timer set in aboutToRun.
        setOpenOnRun(this.delay == 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void aboutToRun()
    {
        super.aboutToRun();
        // When the dialog does not open at once, nothing blocks input, so the shells are disabled
        // here to keep the user out until the run ends.
        if (!getOpenOnRun())
        {
            // We allow a non-blocked call to run() by disabling the UI ourselves.
            setUserInterfaceActive(false);

            // Set a timer to open the dialog
            if (delay > 0)
            {
                // With a negative delay no timer is set, so the dialog never opens on its own
                // while the UI stays disabled until the run finishes.
                Display.getDefault().timerExec(delay, new Runnable()
                {
                    public void run()
                    {
                        // only open if we are not already done
                        if (getNestingDepth() > 0)
                        {
                            // And open.
                            open();
                        }
                    }
                });
            }

        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void finishedRun()
    {
        // Re-enable the parent window
        setUserInterfaceActive(true);
        super.finishedRun();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int open()
    {
        // enable the parent if we are asked to open.
        setUserInterfaceActive(true);
        // The shells are re-enabled before opening because the dialog itself now blocks input
        // while it is open.
        return super.open();
    }

    /**
     * Helper method to ensure the whole shell stack is inactive or orderly unwound as the case requires.
     * @param active the active state of the UI to set
     */
    @SuppressWarnings("synthetic-access")
    private final void setUserInterfaceActive(final boolean active)
    {
        // With no parent shell every shell of the display is disabled; otherwise only the parent
        // and the shells it owns are.
        Shell parent = getParentShell();

        final List<Shell> shells;
        
        if (parent == null)
        {
            shells = Arrays.asList(PlatformUI.getWorkbench().getDisplay().getShells());
        }
        else
        {
            shells = new ArrayList<Shell>(Arrays.asList(parent.getShells()));
            // The parent is added last so the ascending loop below enables it last and the
            // descending loop disables it first.
            shells.add(parent);
        }

        // syncExec keeps the widget calls on the UI thread and returns only after they have run.
        Display.getDefault().syncExec(new Runnable()
        {
            public void run()
            {
                if(active)
                {
                    // in activation we want to re-enable the immediate parent first so it is typically the focused shell
                    for (int i = 0; i < shells.size(); i++)
                    {
                        shells.get(i).setEnabled(true);
                        // A null cursor puts back the shell's default cursor in place of the wait
                        // cursor.
                        shells.get(i).setCursor(null);
                    }
                }
                else
                {
                    Cursor cursor = Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT);

                    // in de-activation we want to do the immediate parent last so it is typically the focused shell
                    for (int i = shells.size() - 1; i >= 0; i--)
                    {
                        shells.get(i).setEnabled(false);
                        shells.get(i).setCursor(cursor);
                    }
                }
            }
        });
    }
}
