package com.torvevia.crystalreports.designer.uibase.editor;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

/**
 * On a forced shutdown of the workbench, closes the editor without saving so that its
 * documents and engine services are released.
 */
class EmergencyShutdownListener implements IWorkbenchListener
{
    private final CrystalReportsEditor editor;

    EmergencyShutdownListener(CrystalReportsEditor editor)
    {
        this.editor = editor;
        PlatformUI.getWorkbench().addWorkbenchListener(this);
    }

    public void dispose()
    {
        // Once the workbench has ended, PlatformUI.getWorkbench throws, so removal is only tried
        // while it runs.
        if (PlatformUI.isWorkbenchRunning())
        {
            PlatformUI.getWorkbench().removeWorkbenchListener(this);
        }
    }

    public boolean preShutdown(IWorkbench workbench, boolean forced)
    {
        if (forced)
        {
            // false closes the editor without asking to save.
            this.editor.getSite().getPage().closeEditor(this.editor, false);
        }
        // Shutdown is never vetoed, whether it is forced or not.
        return true;
    }

    public void postShutdown(IWorkbench workbench)
    {
    }
}
