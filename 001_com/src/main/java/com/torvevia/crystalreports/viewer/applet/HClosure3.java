package com.torvevia.crystalreports.viewer.applet;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that queues a page-down scroll on the viewer panel instead of scrolling at once.
 */
class HClosure3 extends AbstractAction
{
    private final ViewerPanel viewerPanel;
    
    HClosure3(final ViewerPanel viewerPanel) {
        this.viewerPanel = viewerPanel;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        this.viewerPanel.enqueueScrollDown();
    }
}
