/*
 * Calls ViewerToolbar.validatePageField after every key release, so each keystroke that makes the
 * page field non-numeric is reverted immediately.
 */
package com.torvevia.crystalreports.viewer.applet;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PageFieldKeyListener extends KeyAdapter
{

    PageFieldKeyListener(ViewerToolbar viewertoolbar)
    {
        toolbar = viewertoolbar;
    }

    public void keyReleased(KeyEvent keyevent)
    {
        toolbar.validatePageField();
    }

    private final ViewerToolbar toolbar;
}
