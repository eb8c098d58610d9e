package com.torvevia.crystalreports.designer.reporteditlib;

import com.torvevia.crystalreports.gefutilities.editor.DefaultPartListener;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.ui.IWorkbenchPartReference;

/**
 * Since the Palette hogs focus while it's active, the page that we're on is left in some funny
 * mode. Detect when focus is restored (a pagechanged event and/or view selection happens), and
 * clear up the tool state on the page we're on.
 */
class ToolClearer extends DefaultPartListener implements IPageChangedListener
{
    private final AbstractReportEditor layoutPage;

    ToolClearer(AbstractReportEditor page)
    {
        layoutPage = page;
        assert page != null;
    }

    /*
     * @see DefaultPartListener#partActivated(IWorkbenchPartReference) If another part is activated,
     * reset the tool
     */
    public void partActivated(IWorkbenchPartReference partRef)
    {
        // getPart(false) does not restore the part, so a part that has not been created yet
        // compares unequal and resets the tool.
        if (partRef.getPart(false) != layoutPage.getParent())
        {
            resetTool();
        }
    }

    /*
     * @see IPageChangedListener#pageChanged(PageChangedEvent) When the page is deselected, clear
     * the tool active on the page.
     */
    public void pageChanged(PageChangedEvent event)
    {
        // if this page is no longer the selected one and a non-default
        // tool is active, reset the tool.
        if (layoutPage != event.getSelectedPage())
        {
            // Resetting is skipped when the default tool is already active, so page switches do
            // not reload it needlessly.
            if (layoutPage.getEditDomain().getActiveTool() != layoutPage.getEditDomain().getDefaultTool())
            {
                resetTool();
            }
        }
    }

    // Clear up tool
    private void resetTool()
    {
        // Without a palette viewer there is no tool state to clear.
        if (layoutPage.getEditDomain().getPaletteViewer() != null)
        {
            // Clearing the active tool first makes loadDefaultTool switch tools even if the
            // default was active before.
            layoutPage.getEditDomain().setActiveTool(null);
            layoutPage.getEditDomain().loadDefaultTool();
        }
    }
}
