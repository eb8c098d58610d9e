package com.torvevia.crystalreports.viewer.applet;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that asks the viewer panel to go to the last page, scrolled to the bottom.
 */
class HClosure9 extends AbstractAction
{
    private final ViewerPanel viewerPanel;
    
    HClosure9(final ViewerPanel viewerPanel) {
        this.viewerPanel = viewerPanel;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        this.viewerPanel.enqueueGoToLastPage(true);
    }
}
