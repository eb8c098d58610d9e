/*
 * After each keystroke in the file name field, has the export dialog recheck whether the name
 * differs from the last browsed path.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FileNameKeyListener extends KeyAdapter
{
    private final ExportDialog dialog;
    
    FileNameKeyListener(final ExportDialog dialog) {
        this.dialog = dialog;
    }
    
    public void keyReleased(final KeyEvent keyEvent) {
        this.dialog.checkFileNameChanged();
    }
}
