/*
 * Treats closing the wizard window from its title bar as a cancel: the wizard is disposed
 * unfinished and no panel is committed.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WizardCloseListener extends WindowAdapter
{
    private final WizardDialog wizard;
    
    WizardCloseListener(final WizardDialog wizard) {
        this.wizard = wizard;
    }
    
    public void windowClosing(final WindowEvent windowEvent) {
        this.wizard.finishOrNext(false);
    }
}
