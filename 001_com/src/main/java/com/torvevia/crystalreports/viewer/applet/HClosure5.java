/*
 * Swing action that jumps the vertical bar to its maximum value.
 */
package com.torvevia.crystalreports.viewer.applet;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollBar;

class HClosure5 extends AbstractAction
{
    private final JScrollBar verticalBar;
    private final ViewerPanel viewerPanel;
    
    HClosure5(final ViewerPanel viewerPanel, final JScrollBar verticalBar) {
        this.viewerPanel = viewerPanel;
        this.verticalBar = verticalBar;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        // The range model clamps this to the maximum minus the visible extent, which leaves the
        // last part of the view showing at the bottom.
        this.verticalBar.setValue(this.verticalBar.getMaximum());
    }
}
