package com.torvevia.crystalreports.swtutilities;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolTip;

/**
 * A tooltip of a control's shell that hides itself after a while; shown at a point on the display.
 * It goes when the control goes.
 */
public class AutohideTooltip {

    private final ToolTip tip;

    public AutohideTooltip(Control parent, int style) {
        // The tooltip belongs to the shell rather than to the control, so it is disposed together
        // with the control.
        tip = new ToolTip(parent.getShell(), style);
        tip.setAutoHide(true);
        parent.addDisposeListener(e -> tip.dispose());
    }

    public void setText(String text) {
        // null is shown as an empty message.
        tip.setMessage(text == null ? "" : text); //$NON-NLS-1$
    }

    /** Shows the tooltip at the point, in display coordinates. */
    public void show(Point location) {
        tip.setLocation(location);
        tip.setVisible(true);
    }

    public void hide() {
        tip.setVisible(false);
    }

    public boolean isDisposed() {
        return tip.isDisposed();
    }
}
