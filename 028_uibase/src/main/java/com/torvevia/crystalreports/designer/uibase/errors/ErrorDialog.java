package com.torvevia.crystalreports.designer.uibase.errors;

/**
 * Common entry point used by the error handler to show any error or problem dialog.
 */
public interface ErrorDialog
{
    /**
     * The error dialog is displayed on the active shell. This method must be
     * called from within the SWT thread
     */
    public void display();
}
