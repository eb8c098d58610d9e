/*
 * Swing action that jumps the vertical bar to its minimum value.
 */
package com.torvevia.crystalreports.viewer.applet;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollBar;

class HClosure6 extends AbstractAction
{
    private final JScrollBar verticalBar;
    private final ViewerPanel viewerPanel;
    
    HClosure6(final ViewerPanel viewerPanel, final JScrollBar verticalBar) {
        this.viewerPanel = viewerPanel;
        this.verticalBar = verticalBar;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        // Because the minimum is the lowest value the model accepts, the view shows its top,
        // whatever the current position or extent.
        this.verticalBar.setValue(this.verticalBar.getMinimum());
    }
}
