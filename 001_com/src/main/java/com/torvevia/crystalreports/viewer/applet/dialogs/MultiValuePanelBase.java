/*
 * Keeps the observer list shared by the parameter panels and sends two kinds of events: validity
 * changes and value-ready events. Subclasses call fireValidityChanged after their inputs change
 * and notifyReady when a value is committed; both read the subclass's hasValidValue. Observers are
 * added with init and removed with attach.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

abstract class MultiValuePanelBase extends JPanel
implements ParameterField3
{
        /**
         * Observers in registration order; addElement lets the same observer be added twice, and
         * it is then called twice per event.
         */
        private Vector observers = new Vector();
        // Validity last reported to observers
        private boolean notified;


        // Notify observers when the current validity differs from the last reported one
        void fireValidityChanged()
        {
                fireChange( hasValidValue() );
        }

        /**
         * notified starts false, so a panel that is invalid from the start sends nothing; only a
         * switch to true, or back to false, is sent. Iterating over a clone lets an observer add
         * or remove observers during the loop. A failing observer is logged and the rest still
         * run, while ThreadDeath is rethrown.
         */
        private void fireChange( boolean validity )
        {
                if ( notified == validity )
                        return;
                notified = validity;

                for ( Enumeration e = ( (Vector) this.observers.clone() ).elements(); e.hasMoreElements(); )
                {
                        ParameterChangeListener observer = (ParameterChangeListener) e.nextElement();

                        try
                        {
                                observer.onStateChanged( this, validity );
                        }
                        catch ( ThreadDeath td )
                        {
                                throw( td );
                        }
                        catch ( Throwable ex )
                        {
                                System.err.println( "Problem notifying parameter value observers:" );
                                ex.printStackTrace();
                        }
                }
        }

        /**
         * Nothing is sent while the value is invalid, so observers never get a value event from an
         * invalid panel.
         */
        void notifyReady()
        {
                if ( !hasValidValue() )
                        return;

                for ( Enumeration e = ( (Vector) this.observers.clone() ).elements(); e.hasMoreElements(); )
                {
                        ParameterChangeListener observer = (ParameterChangeListener) e.nextElement();

                        try { observer.onValueChanged( this ); }
                        catch ( ThreadDeath td ) { throw( td ); }
                        catch ( Throwable ex )
                        {
                                System.err.println( "Problem notifying parameter value observers:" );
                                ex.printStackTrace();
                        }
                }
        }

        public void init( ParameterChangeListener observer )
        {
                observers.addElement( observer );
        }

        public void attach( ParameterChangeListener observer )
        {
                // removeElement drops only the first matching entry.
                observers.removeElement( observer );
        }
}
