/*
 * The constructor registers this listener twice, as a part listener on the editor's page and as an
 * SWT Activate listener on the editor's shell, so dispose must be called to remove both. Both
 * routes end in the editor's checkEditor.
 */
package com.torvevia.crystalreports.designer.uibase.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;

/**
 * Checks the editor's input file whenever the editor is activated, or its window is activated
 * while the editor is the active part.
 */
class ActivationListener implements IPartListener2, Listener
{
    private final CrystalReportsEditor editor;
    private final Shell shell;

    ActivationListener(CrystalReportsEditor editor)
    {
        this.editor = editor;
        // The shell is kept so dispose can reach it even after the editor's site is no longer
        // needed.
        this.shell = editor.getSite().getShell();
        editor.getSite().getPage().addPartListener(this);
        // the editor adds it while its report loads, off the display thread
        this.shell.getDisplay().syncExec(() -> this.shell.addListener(SWT.Activate, this));
    }

    public void dispose()
    {
        this.editor.getSite().getPage().removePartListener(this);
        // The shell can already be disposed when its window closes, and removing a listener from a
        // disposed SWT widget throws.
        if (!this.shell.isDisposed())
        {
            this.shell.removeListener(SWT.Activate, this);
        }
    }

    public void handleEvent(Event event)
    {
        // Activate fires for any return to the window, so the check runs only when this editor is
        // the page's active part.
        if (this.editor.getSite().getPage().getActivePart() == this.editor)
        {
            this.editor.checkEditor();
        }
    }

    public void partActivated(IWorkbenchPartReference partRef)
    {
        // getPart(false) does not restore the part, so a reference whose part is not yet created
        // gives null and is skipped.
        if (partRef.getPart(false) == this.editor)
        {
            this.editor.checkEditor();
        }
    }

    /**
     * The remaining part events need no check.
     */
    public void partBroughtToTop(IWorkbenchPartReference partRef)
    {
    }

    public void partClosed(IWorkbenchPartReference partRef)
    {
    }

    public void partDeactivated(IWorkbenchPartReference partRef)
    {
    }

    public void partOpened(IWorkbenchPartReference partRef)
    {
    }

    public void partHidden(IWorkbenchPartReference partRef)
    {
    }

    public void partVisible(IWorkbenchPartReference partRef)
    {
    }

    public void partInputChanged(IWorkbenchPartReference partRef)
    {
    }
}
