package com.torvevia.crystalreports.viewer.applet;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that asks the viewer panel to go to the first page, scrolled to the top.
 */
class HClosure10 extends AbstractAction
{
    private final ViewerPanel viewerPanel;
    
    HClosure10(final ViewerPanel viewerPanel) {
        this.viewerPanel = viewerPanel;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        this.viewerPanel.enqueueGoToFirstPage(true);
    }
}
