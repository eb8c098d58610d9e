/*
 * Asks the toolbar to show its about information when a mouse button is pressed with Shift held;
 * plain presses do nothing.
 */
package com.torvevia.crystalreports.viewer.applet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ShiftClickListener extends MouseAdapter
{

    ShiftClickListener(ViewerToolbar viewertoolbar)
    {
        toolbar = viewertoolbar;
    }

    public void mousePressed(MouseEvent mouseevent)
    {
        if(mouseevent.isShiftDown())
            toolbar.showAbout();
    }

    private final ViewerToolbar toolbar;
}
