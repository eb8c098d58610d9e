/*
 * Forwards loss of keyboard focus to ViewerToolbar.restorePageField, which refills the page field
 * with the current page when left empty.
 */
package com.torvevia.crystalreports.viewer.applet;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class PageFieldFocusListener extends FocusAdapter
{

    PageFieldFocusListener(ViewerToolbar viewertoolbar)
    {
        toolbar = viewertoolbar;
    }

    public void focusLost(FocusEvent focusevent)
    {
        toolbar.restorePageField();
    }

    private final ViewerToolbar toolbar;
}
