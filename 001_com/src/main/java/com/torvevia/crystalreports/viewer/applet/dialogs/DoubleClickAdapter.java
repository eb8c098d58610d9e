/*
 * Turns a double click into a notifyReady call on the given SingleValuePanel, which passes it on
 * to that panel's observers only when the panel holds a valid value.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickAdapter extends MouseAdapter
{
        private final SingleValuePanel parent;

        DoubleClickAdapter( SingleValuePanel parent )
        {
                this.parent = parent;
        }

        public void mouseClicked( MouseEvent event )
        {
                if ( event.getClickCount() == 2 )
                        this.parent.notifyReady();
        }
}
