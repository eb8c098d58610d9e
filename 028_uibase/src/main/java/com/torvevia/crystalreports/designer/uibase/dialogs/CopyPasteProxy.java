package com.torvevia.crystalreports.designer.uibase.dialogs;

/**
 * What the copy, cut and paste commands do while a dialog is active: the dialog's control
 * (a table, a text ...) carries them out.
 */
public interface CopyPasteProxy
{
    void copy();

    /**
     * A cut both copies and removes; ShuffleTable's proxy removes the values after super.cut.
     */
    void cut();

    void paste();
}
