/*
 * Whenever the wizard window gains focus, hands focus on to the default component of the panel
 * currently shown.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusDefaultListener extends FocusAdapter
{
    private final WizardDialog wizard;
    
    FocusDefaultListener(final WizardDialog wizard) {
        this.wizard = wizard;
    }
    
    public void focusGained(final FocusEvent focusEvent) {
        this.wizard.focusCurrentPanel();
    }
}
