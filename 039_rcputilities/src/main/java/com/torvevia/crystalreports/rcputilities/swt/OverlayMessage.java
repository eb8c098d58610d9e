package com.torvevia.crystalreports.rcputilities.swt;

import com.torvevia.ui.controls.common.Colors;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Draws a message in a control when a condition is true. The draw occurs when a
 * PaintEvent occurs for the control and shouldShowOverlay returns true. The
 * caller must inform this when the message should be changed. Subclasses
 * implement the logic of shouldShowOverlay.
 */
public abstract class OverlayMessage {

    // spacing around the placeholder text
    private static final int MESSAGE_IDENT = 2;

    /** Control to paint over. */
    private Control control;

    /** Place holder message. */
    private String message;

    public OverlayMessage(Control control, String message) {
        this.control = control;
        this.message = message;
        this.initialize();
    }

    private void initialize() {
        control.addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent e) {
                // The overlay is skipped when the message is null, even if shouldShowOverlay is
                // true.
                if (shouldShowOverlay() && null != message) {
                    // getBounds is in parent coordinates while painting uses the control's own
                    // coordinates, so the origin is moved to 0,0.
                    Rectangle rect = control.getBounds();
                    rect.x = 0;
                    rect.y = 0;

                    e.gc.setBackground(Colors.ListBackground);
                    e.gc.fillRectangle(rect);

                    // paint place holder
                    e.gc.setForeground(Colors.DarkGray);

                    e.gc.setFont(getFont());
                    Point messageSize = e.gc.textExtent(message);

                    // The text is inset MESSAGE_IDENT pixels from the left and centered
                    // vertically. For example, a height of 20 with 14-pixel text puts it at y=3.
                    e.gc.drawText(message, MESSAGE_IDENT, (rect.height
                            - messageSize.y) / 2);
                }
            }
        });
    }

    /**
     * Override for different font or style.
     * 
     * @return The Font to draw with.
     */
    protected Font getFont() {
        return JFaceResources.getFontRegistry().getItalic(
                JFaceResources.DEFAULT_FONT);
    }

    /**
     * Subclasses override this to decide whether or not to draw the place
     * holder.
     */
    protected abstract boolean shouldShowOverlay();

    /**
     * Set the message that will be drawn over the control.
     */
    public void setMessage(String newMessage) {
        // No repaint is triggered, so the caller must redraw the control for a new message to
        // appear.
        message = newMessage;
    }
}
