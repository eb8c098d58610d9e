package com.torvevia.crystalreports.designer.cr4eintegration.util;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Handles task related to the CR perspective.
 * 
 */
public final class PerspectiveUtils
{
    private static final String perspectiveID = "com.torvevia.crystalreports.designer.perspective"; //$NON-NLS-1$

    /** 
     * Switches the active page of the active workbench window (or of the first window, if none is active) to the
     * CR perspective, provided that perspective is registered.
     */
    public static final void openCRPerspective()
    {
        if (PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0)
        {
            IWorkbenchWindow wnd = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

            if (wnd == null)
            {
                // getActiveWorkbenchWindow() returns null when no workbench window has focus, e.g.
                // during startup or from a non-UI thread, so the first open window stands in; the
                // count check above guarantees index 0 exists.
                wnd = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
            }

            IPerspectiveRegistry reg = PlatformUI.getWorkbench().getPerspectiveRegistry();
            IPerspectiveDescriptor perspective = reg.findPerspectiveWithId(perspectiveID);

            // An unregistered ID yields null here, and the method then leaves the workbench
            // untouched.
            if (perspective != null)
            {
                // A window with no open page has nothing to switch, so the call quietly does
                // nothing.
                if (wnd.getActivePage() != null)
                {
                    wnd.getActivePage().setPerspective(
                            reg.findPerspectiveWithId(perspectiveID));
                }
            }
        }
    }
}
