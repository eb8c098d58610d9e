/*
 * Panel whose insets are always 10 pixels on every side, giving the wizard content a fixed margin.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import java.awt.Insets;

import javax.swing.JPanel;

class PaddedPanel extends JPanel
{
    private final WizardDialog wizard;
    
    PaddedPanel(final WizardDialog wizard) {
        this.wizard = wizard;
    }
    
    public Insets getInsets() {
        return new Insets(10, 10, 10, 10);
    }
}
