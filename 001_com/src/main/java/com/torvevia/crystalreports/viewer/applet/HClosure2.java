/*
 * Swing action that scrolls up one unit. getUnitIncrement(-1) returns a positive amount, so
 * subtracting it moves up: with a value of 100 and an increment of 16, the value becomes 84.
 */
package com.torvevia.crystalreports.viewer.applet;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollBar;

class HClosure2 extends AbstractAction
{
    private final JScrollBar verticalBar;
    private final ViewerPanel viewerPanel;
    
    HClosure2(final ViewerPanel viewerPanel, final JScrollBar verticalBar) {
        this.viewerPanel = viewerPanel;
        this.verticalBar = verticalBar;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        this.verticalBar.setValue(this.verticalBar.getValue() - this.verticalBar.getUnitIncrement(-1));
    }
}
