/*
 * Answers the workbench's part lifecycle events with empty bodies, so a subclass overrides only
 * the ones it reacts to and can still be added to a page as a complete part listener.
 */
package com.torvevia.crystalreports.gefutilities.editor;

import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;

/**
 * A part listener that does nothing; subclasses override the events they need.
 */
public class DefaultPartListener implements IPartListener2
{
    public void partActivated(IWorkbenchPartReference partRef)
    {
    }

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
