/*
 * Swing action that scrolls left one unit by subtracting the horizontal bar's leftward unit
 * increment.
 */
package com.torvevia.crystalreports.viewer.applet;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollBar;

class HClosure8 extends AbstractAction
{
    private final JScrollBar horizontalBar;
    private final ViewerPanel viewerPanel;
    
    HClosure8(final ViewerPanel viewerPanel, final JScrollBar horizontalBar) {
        this.viewerPanel = viewerPanel;
        this.horizontalBar = horizontalBar;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        // getUnitIncrement(-1) is positive, so subtracting it moves left. The model clamps the
        // result at the minimum, so presses at the left edge have no effect.
        this.horizontalBar.setValue(this.horizontalBar.getValue() - this.horizontalBar.getUnitIncrement(-1));
    }
}
