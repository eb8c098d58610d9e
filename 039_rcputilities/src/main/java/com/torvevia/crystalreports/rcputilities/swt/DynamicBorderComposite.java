/*
 * Draws a one pixel border around a composite and shrinks the client area to match, so children
 * laid out there never cover the lines. The paint listener draws from the superclass's full area,
 * while getClientArea and computeTrim take off or add the same widths. Those are one pixel left
 * and right, plus one at the top or bottom only while that edge's flag is set. The colour is asked
 * of the subclass at every paint.
 */
package com.torvevia.crystalreports.rcputilities.swt;

import com.torvevia.ui.controls.common.ColorScheme;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A composite with a one pixel border on the left and right and, unless hidden, at the top and
 * bottom, in a colour subclasses take from the colour scheme. The client area lies inside the
 * visible borders.
 */
public abstract class DynamicBorderComposite extends Composite {

    /**
     * Read by getClientArea, computeTrim and paintBorder alike, so the inset and the drawn line
     * always agree.
     */
    private boolean top = true;
    private boolean bottom = true;

    public DynamicBorderComposite(Composite parent, int style) {
        super(parent, style);
        addListener(SWT.Paint, new Listener() {
            public void handleEvent(Event e) {
                paintBorder(e);
            }
        });
    }

    /** @return the border colour. */
    protected abstract RGB getSchemeRGB();

    public ColorScheme getScheme() {
        return ColorScheme.getCurrent();
    }

    public void setTopBorderVisible(boolean visible) {
        top = visible;
        redraw();
    }

    public void setBottomBorderVisible(boolean visible) {
        bottom = visible;
        redraw();
    }

    @Override
    public Rectangle getClientArea() {
        Rectangle r = super.getClientArea();
        // E.g. a 100x40 area at 0,0 with only the top border shown gives (1, 1, 98, 39); Math.max
        // keeps tiny areas from going negative.
        int t = top ? 1 : 0;
        return new Rectangle(r.x + 1, r.y + t, Math.max(0, r.width - 2),
                Math.max(0, r.height - t - (bottom ? 1 : 0)));
    }

    @Override
    public Rectangle computeTrim(int x, int y, int width, int height) {
        Rectangle r = super.computeTrim(x, y, width, height);
        int t = top ? 1 : 0;
        // The inverse of getClientArea: trim grows by 2 in width and by one pixel per visible
        // horizontal border.
        return new Rectangle(r.x - 1, r.y - t, r.width + 2, r.height + t + (bottom ? 1 : 0));
    }

    private void paintBorder(Event e) {
        // The superclass area is the uninset one, so the lines fall just outside the reported
        // client area.
        Rectangle r = super.getClientArea();
        // A new Color is made for each paint and disposed at the end, so scheme changes show
        // without caching.
        Color color = new Color(getDisplay(), getSchemeRGB());
        e.gc.setForeground(color);
        int x2 = r.x + r.width - 1;
        int y2 = r.y + r.height - 1;
        if (top) {
            e.gc.drawLine(r.x, r.y, x2, r.y);
        }
        if (bottom) {
            e.gc.drawLine(r.x, y2, x2, y2);
        }
        e.gc.drawLine(r.x, r.y, r.x, y2);
        e.gc.drawLine(x2, r.y, x2, y2);
        color.dispose();
    }
}
