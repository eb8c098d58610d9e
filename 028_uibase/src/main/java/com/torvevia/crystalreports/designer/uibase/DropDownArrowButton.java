/*
 * A fixed-size canvas draws a down-pointing triangle in its centre, plus any chosen borders in a
 * settable colour. A left-button press while the control is enabled opens the given menu below the
 * button, shifted by the menu offset. Setting the borders or their colour triggers a redraw, while
 * the offset is read only when the menu opens.
 */
package com.torvevia.crystalreports.designer.uibase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

/**
 * A small button showing a down arrow; a click opens its menu under the button (moved by the
 * menu offset). Any of its four borders can be drawn.
 */
public class DropDownArrowButton extends Canvas
{
    /**
     * Preferred size when no size hint is given.
     */
    private static final int WIDTH = 13;
    private static final int HEIGHT = 16;

    private final Menu menu;
    private int menuOffsetX = 0;
    private int menuOffsetY = 0;
    /**
     * All four borders start hidden.
     */
    private boolean top, right, bottom, left;
    private RGB borderColor = new RGB(128, 128, 128);

    public DropDownArrowButton(Composite parent, Menu menu)
    {
        super(parent, SWT.NONE);
        this.menu = menu;
        addPaintListener(new PaintListener()
        {
            public void paintControl(PaintEvent e)
            {
                paint(e.gc);
            }
        });
        addMouseListener(new MouseAdapter()
        {
            public void mouseDown(MouseEvent e)
            {
                // Only button 1 opens the menu, and only while the control is enabled.
                if (e.button == 1 && isEnabled())
                {
                    showMenu();
                }
            }
        });
    }

    /** Moves the menu from its place under the button's left edge. */
    public void setMenuOffset(int x, int y)
    {
        this.menuOffsetX = x;
        this.menuOffsetY = y;
    }

    public void setBordersVisible(boolean top, boolean right, boolean bottom, boolean left)
    {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
        redraw();
    }

    public void setBorderColor(RGB rgb)
    {
        this.borderColor = rgb;
        redraw();
    }

    public Point computeSize(int wHint, int hHint, boolean changed)
    {
        // A given hint is returned unchanged, so computeSize(SWT.DEFAULT, 20) gives 13 by 20.
        return new Point(wHint == SWT.DEFAULT ? WIDTH : wHint, hHint == SWT.DEFAULT ? HEIGHT : hHint);
    }

    void showMenu()
    {
        // A missing or disposed menu is left alone.
        if (this.menu == null || this.menu.isDisposed())
        {
            return;
        }
        Rectangle bounds = getBounds();
        // The bounds are in the parent's coordinates, so the parent converts them to display
        // coordinates. For example, bounds (10,5,13,16) with offset (0,2) give the parent point
        // (10,23).
        Point location = getParent().toDisplay(bounds.x + this.menuOffsetX, bounds.y + bounds.height + this.menuOffsetY);
        this.menu.setLocation(location);
        this.menu.setVisible(true);
    }

    private void paint(GC gc)
    {
        Rectangle area = getClientArea();
        // A disabled button draws its arrow in the shadow colour.
        Color foreground = getDisplay().getSystemColor(isEnabled() ? SWT.COLOR_WIDGET_FOREGROUND
                : SWT.COLOR_WIDGET_NORMAL_SHADOW);
        gc.setBackground(foreground);
        int cx = area.x + area.width / 2;
        int cy = area.y + area.height / 2;
        // For a 13 by 16 area at the origin, cx is 6 and cy is 8. The triangle is then (3,7),
        // (10,7) and (6,11), which is 7 pixels wide and 4 high.
        gc.fillPolygon(new int[] { cx - 3, cy - 1, cx + 4, cy - 1, cx, cy + 3 });

        Color border = new Color(this.borderColor);
        gc.setForeground(border);
        // The last column and row inside the area, so that border lines fall within the control.
        int x2 = area.x + area.width - 1;
        int y2 = area.y + area.height - 1;
        if (this.top)
            gc.drawLine(area.x, area.y, x2, area.y);
        if (this.right)
            gc.drawLine(x2, area.y, x2, y2);
        if (this.bottom)
            gc.drawLine(area.x, y2, x2, y2);
        if (this.left)
            gc.drawLine(area.x, area.y, area.x, y2);
    }
}
