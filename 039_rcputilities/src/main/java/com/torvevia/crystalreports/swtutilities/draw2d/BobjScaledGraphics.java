package com.torvevia.crystalreports.swtutilities.draw2d;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ScaledGraphics;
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
    private BobjScaledGraphics(Graphics graphics)
    {
        super(graphics);
    }

    /**
     * @return graphics drawing on the given one
     */
    public static BobjScaledGraphics create(Graphics graphics)
    {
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
        int x = (int)Math.floor(rect.x * zoom);
        int y = (int)Math.floor(rect.y * zoom);
        int right = (int)Math.floor((rect.x + rect.width) * zoom);
        int bottom = (int)Math.floor((rect.y + rect.height) * zoom);
        return new Rectangle(x, y, right - x, bottom - y);
    }

    /**
     * Draws a line given in device pixels (as from {@link #getZoomClipRect(Rectangle)}).
     */
    public void drawPreScaledLine(int x1, int y1, int x2, int y2)
    {
        double zoom = getZoom();
        drawLine(unzoom(x1, zoom), unzoom(y1, zoom), unzoom(x2, zoom), unzoom(y2, zoom));
    }

    /**
     * @return the drawing coordinate that lands on the device pixel: the first whose zoomed value
     *         is not below it (below a zoom of 1 every pixel has one)
     */
    private static int unzoom(int pixel, double zoom)
    {
        if (zoom == 1.0)
        {
            return pixel;
        }
        if (zoom < 1.0)
        {
            return (int)Math.ceil(pixel / zoom + 1e-9);
        }
        return (int)Math.floor(pixel / zoom);
    }
}
