package com.torvevia.crystalreports.rcputilities;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Control;

/**
 * Tells application wide focus listeners when a tracked control gains or loses the focus, e.g. so
 * that key bindings can depend on whether a text field has focus.
 */
public final class FocusTrackerHelper {

    /**
     * Copy-on-write, so a listener may add or remove listeners while an event is forwarded; the
     * loop sees the list as it was.
     */
    private static final List<FocusListener> listeners = new CopyOnWriteArrayList<FocusListener>();

    /** Forwards the focus events of tracked controls to the listeners. */
    private static final FocusListener forwarder = new FocusListener() {
        public void focusGained(FocusEvent e) {
            for (FocusListener l : listeners) {
                l.focusGained(e);
            }
        }

        public void focusLost(FocusEvent e) {
            for (FocusListener l : listeners) {
                l.focusLost(e);
            }
        }
    };

    private FocusTrackerHelper() {
    }

    /** Starts reporting the control's focus changes to the listeners. */
    public static void addFocusTracking(Control control) {
        control.addFocusListener(forwarder);
    }

    public static void addFocusListener(FocusListener listener) {
        // A listener added twice still gets each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeFocusListener(FocusListener listener) {
        listeners.remove(listener);
    }
}
