/*
 * Reports the source component of each mouse move to ViewerToolbar.updateTip, which picks the tip
 * text; one shared instance serves most controls.
 */
package com.torvevia.crystalreports.viewer.applet;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class TooltipMouseMotionListener extends MouseMotionAdapter
{

    TooltipMouseMotionListener(ViewerToolbar viewertoolbar)
    {
        toolbar = viewertoolbar;
    }

    public void mouseMoved(MouseEvent mouseevent)
    {
        toolbar.updateTip(mouseevent.getComponent());
    }

    private final ViewerToolbar toolbar;
}
