package com.torvevia.crystalreports.rcputilities.swt;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Control;

/**
 * Draws the message over the control while the control does not have the focus.
 */
public class FocusOverlayMessage extends OverlayMessage {

    private final Control control;

    public FocusOverlayMessage(final Control control, String message) {
        super(control, message);
        // Kept for shouldShowOverlay.
        this.control = control;
        // The overlay comes and goes with the focus, so the control is repainted on each change.
        control.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                control.redraw();
            }

            public void focusLost(FocusEvent e) {
                control.redraw();
            }
        });
    }

    @Override
    protected boolean shouldShowOverlay() {
        // Shown while another control, or none, has the focus.
        return !control.isFocusControl();
    }
}
