package com.torvevia.crystalreports.swtutilities.draw2d;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A drop shadow whose strips start the drop offset in from the figure's top and left and begin
 * with a 45 degree slant, as a shadow cast at an angle.
 */
public class AngledDropShadowBorder extends DropShadowBorder
{
    /**
     * Starts equal to the thickness but can be set apart from it.
     */
    private int dropOffset;

    /**
     * @param size the thickness of the shadow; it is also the first drop offset
     */
    public AngledDropShadowBorder(int size)
    {
        super(size);
        dropOffset = size;
    }

    public int getDropOffset()
    {
        return dropOffset;
    }

    /**
     * @param offset how far in from the top (and left) the shadow starts
     */
    public void setDropOffset(int offset)
    {
        dropOffset = offset;
    }

    public void paint(IFigure figure, Graphics graphics, Insets paintInsets)
    {
        Rectangle r = getPaintRectangle(figure, paintInsets);
        graphics.pushState();
        graphics.setBackgroundColor(getColor());
        // The right strip starts dropOffset below the top and runs to the bottom, taking the
        // corner.
        paintSide(graphics, r.right() - insets.right, r.y + dropOffset, insets.right, r.height - dropOffset, false);
        // The bottom strip starts dropOffset in from the left and stops at the right strip, so the
        // corner is filled once.
        paintSide(graphics, r.x + dropOffset, r.bottom() - insets.bottom, r.width - dropOffset - insets.right,
            insets.bottom, true);
        graphics.popState();
    }

    /**
     * Fills the strip with its leading end slanted: the right strip's top and the bottom strip's left
     * end run at 45 degrees.
     */
    public void paintSide(Graphics g, int x, int y, int w, int h, boolean bottom)
    {
        // An empty strip, such as on a figure no taller than the offset, is not painted.
        if (w <= 0 || h <= 0)
        {
            return;
        }
        PointList points = new PointList(4);
        if (bottom)
        {
            // The slant is capped at the shorter side so the slanted edge never passes the strip's
            // far edge. For example, a bottom strip 100 by 4 runs its left edge from (x, y) to (x
            // + 4, y + 4).
            int slant = Math.min(h, w);
            points.addPoint(x, y);
            points.addPoint(x + w, y);
            points.addPoint(x + w, y + h);
            points.addPoint(x + slant, y + h);
        }
        else
        {
            int slant = Math.min(w, h);
            points.addPoint(x, y);
            points.addPoint(x + w, y + slant);
            points.addPoint(x + w, y + h);
            points.addPoint(x, y + h);
        }
        g.fillPolygon(points);
    }
}
