/*
 * Key listener that calls the panel's notifyIfComplete when a pressed key's char is 10, so a value
 * is committed only once it is complete.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyAdapter extends KeyAdapter {
    private final ParameterValuePanel panel;

    EnterKeyAdapter(ParameterValuePanel panel) {
        super();
        this.panel = panel;
    }

    public void keyPressed(KeyEvent event) {
        if(event.getKeyChar() == 10) {
            panel.notifyIfComplete();
        }
    }
}
