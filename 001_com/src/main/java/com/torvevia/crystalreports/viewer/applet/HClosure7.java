/*
 * Swing action that scrolls right one unit by adding the horizontal bar's rightward unit increment
 * to its current value.
 */
package com.torvevia.crystalreports.viewer.applet;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollBar;

class HClosure7 extends AbstractAction
{
    private final JScrollBar horizontalBar;
    private final ViewerPanel viewerPanel;
    
    HClosure7(final ViewerPanel viewerPanel, final JScrollBar horizontalBar) {
        this.viewerPanel = viewerPanel;
        this.horizontalBar = horizontalBar;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        // The bar's range model clamps the result, so repeated presses at the right edge keep the
        // view at the rightmost position.
        this.horizontalBar.setValue(this.horizontalBar.getValue() + this.horizontalBar.getUnitIncrement(1));
    }
}
