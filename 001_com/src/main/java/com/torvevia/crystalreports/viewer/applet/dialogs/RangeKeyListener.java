/*
 * Typing in either page field selects the page-range radio button, provided that radio is
 * currently enabled.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class RangeKeyListener extends KeyAdapter
{
    private final ExportDialog dialog;
    
    RangeKeyListener(final ExportDialog dialog) {
        this.dialog = dialog;
    }
    
    public void keyReleased(final KeyEvent keyEvent) {
        this.dialog.selectRangeRadio();
    }
}
