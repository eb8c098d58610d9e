/*
 * Base class for input panels that tell registered ValueListener objects about their state.
 * Subclasses call refreshState after a change. It compares isComplete with the last completeness
 * it reported and informs listeners only when that changes. notifyIfComplete sends a value event
 * only while the panel is complete. Both loops walk a clone of the listener Vector, so a listener
 * may add or remove listeners during delivery. Each failure other than ThreadDeath is printed and
 * skipped, so the remaining listeners still run.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

abstract class ObservablePanel extends Panel implements InputPanel {
    private Vector observers;
    /**
     * Last completeness sent to listeners; it starts false, so a panel that is incomplete from the
     * start sends no state event.
     */
    private boolean state;

    ObservablePanel() {
        super();
        observers = new Vector();
    }

    void refreshState() {
        fireStateChanged(isComplete());
    }

    private void fireStateChanged(boolean complete) {
        if(state == complete) {
            return;
        }

        state = complete;
        Enumeration elements = ((Vector)observers.clone()).elements();
        while(true) {
            if(!elements.hasMoreElements()) {
                break;
            }

            ValueListener listener = (ValueListener)elements.nextElement();
            try {
                listener.onStateChanged(this, complete);
                continue;
            }
            catch(ThreadDeath death) {
                throw death;
            }
            catch(Throwable e) {
                System.err.println("Problem notifying parameter value observers:");
                e.printStackTrace();
            }
        }
    }

    void notifyIfComplete() {
        if(!isComplete()) {
            return;
        }

        Enumeration elements = ((Vector)observers.clone()).elements();
        while(true) {
            if(!elements.hasMoreElements()) {
                break;
            }

            ValueListener listener = (ValueListener)elements.nextElement();
            try {
                listener.onValueChanged(this);
                continue;
            }
            catch(ThreadDeath death) {
                throw death;
            }
            catch(Throwable e) {
                System.err.println("Problem notifying parameter value observers:");
                e.printStackTrace();
            }
        }
    }

    public void bindStrings(ValueListener listener) {
        observers.addElement(listener);
    }

    public void setStrings(ValueListener listener) {
        observers.removeElement(listener);
    }
}
