/*
 * Swing action that scrolls down one unit by adding the vertical bar's downward unit increment to
 * its current value.
 */
package com.torvevia.crystalreports.viewer.applet;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollBar;

class HClosure extends AbstractAction
{
    private final JScrollBar verticalBar;
    private final ViewerPanel viewerPanel;
    
    HClosure(final ViewerPanel viewerPanel, final JScrollBar verticalBar) {
        this.viewerPanel = viewerPanel;
        this.verticalBar = verticalBar;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        // The bar's range model clamps the value, so pressing repeatedly at the bottom leaves the
        // view at the bottom.
        this.verticalBar.setValue(this.verticalBar.getValue() + this.verticalBar.getUnitIncrement(1));
    }
}
