/*
 * Treats closing the export dialog's window from the title bar as a cancel, closing it unconfirmed
 * through ExportDialog.close(false).
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter
{
    private final ExportDialog dialog;
    
    DialogCloseListener(final ExportDialog dialog) {
        this.dialog = dialog;
    }
    
    public void windowClosing(final WindowEvent windowEvent) {
        this.dialog.close(false);
    }
}
