/*
 * Lets Enter confirm the export dialog from the component it listens on, closing it only when
 * validateInput() accepts the entries; otherwise the dialog stays open.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener extends KeyAdapter
{
    private final ExportDialog dialog;
    
    EnterKeyListener(final ExportDialog dialog) {
        this.dialog = dialog;
    }
    
    public void keyPressed(final KeyEvent keyEvent) {
        if (keyEvent.getKeyChar() == '\n' && this.dialog.validateInput()) {
            this.dialog.close(true);
        }
    }
}
