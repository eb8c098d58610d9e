package com.torvevia.crystalreports.swtutilities.draw2d;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ScaledGraphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Graphics over another graphics, which may be zoomed, that also draws in device pixels: a border
 * works out its lines in pixels at the current zoom ({@link #getZoom()},
 * {@link #getZoomClipRect(Rectangle)}) and draws them with {@link #drawPreScaledLine}. Drawing
 * otherwise goes to the graphics underneath as it is; line widths are in pixels as with any
 * draw2d graphics.
 */
public class BobjScaledGraphics extends ScaledGraphics
{
    /** The corner of the last rectangle given to {@link #getZoomClipRect(Rectangle)}, and its pixel. */
    private final Point corner = new Point(), cornerPixel = new Point();

    /**
     * Private so that create can reuse an instance that already wraps the graphics.
     */
    private BobjScaledGraphics(Graphics graphics)
    {
        super(graphics);
    }

    /**
     * @return graphics drawing on the given one
     */
    public static BobjScaledGraphics create(Graphics graphics)
    {
        // An existing instance is returned as is, so no second layer is added and its corner from
        // getZoomClipRect stays with it.
        if (graphics instanceof BobjScaledGraphics)
        {
            return (BobjScaledGraphics)graphics;
        }
        return new BobjScaledGraphics(graphics);
    }

    /**
     * @return how many device pixels one unit of drawing takes
     */
    public double getZoom()
    {
        return getAbsoluteScale();
    }

    /**
     * @return the rectangle in device pixels at the current zoom
     */
    public Rectangle getZoomClipRect(Rectangle rect)
    {
        double zoom = getZoom();
        // Both edges are floored and the size is taken from their difference, so rectangles
        // sharing an edge meet at one pixel. For example, x 1 and width 1 at zoom 1.5 give pixel 1
        // and width 2.
        int x = (int)Math.floor(rect.x * zoom);
        int y = (int)Math.floor(rect.y * zoom);
        int right = (int)Math.floor((rect.x + rect.width) * zoom);
        int bottom = (int)Math.floor((rect.y + rect.height) * zoom);
        // drawPreScaledLine measures from this corner, so getZoomClipRect must be called for the
        // rectangle before its lines are drawn.
        corner.setLocation(rect.x, rect.y);
        cornerPixel.setLocation(x, y);
        return new Rectangle(x, y, right - x, bottom - y);
    }

    /**
     * Draws a line given in device pixels (as from {@link #getZoomClipRect(Rectangle)}).
     */
    public void drawPreScaledLine(int x1, int y1, int x2, int y2)
    {
        drawLine(unzoom(x1, corner.x, cornerPixel.x), unzoom(y1, corner.y, cornerPixel.y), unzoom(x2, corner.x, cornerPixel.x),
            unzoom(y2, corner.y, cornerPixel.y));
    }

    /**
     * @return the drawing coordinate of the device pixel, counted from the last rectangle's corner,
     *         so that its corner pixel is drawn where the rectangle's edge is, whatever part of a
     *         pixel the graphics underneath are translated by
     */
    private int unzoom(int pixel, int corner, int cornerPixel)
    {
        // For example, corner 10 at pixel 15 and zoom 1.5 turn pixel 18 into 10 + floor(3 / 1.5) =
        // 12.
        return corner + (int)Math.floor((pixel - cornerPixel) / getZoom());
    }
}
