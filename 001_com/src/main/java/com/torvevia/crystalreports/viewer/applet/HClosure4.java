package com.torvevia.crystalreports.viewer.applet;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that queues a page-up scroll on the viewer panel instead of scrolling at once.
 */
class HClosure4 extends AbstractAction
{
    private final ViewerPanel viewerPanel;
    
    HClosure4(final ViewerPanel viewerPanel) {
        this.viewerPanel = viewerPanel;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        this.viewerPanel.enqueueScrollUp();
    }
}
