package com.torvevia.crystalreports.designer.uibase.dialogs;

/**
 * Told when the user presses Cancel in a {@link ProgressMonitorDialog}.
 */
public interface CancelListener
{
    /**
     * Called on the display thread, after the dialog has marked its monitor cancelled.
     */
    void cancelled();
}
