package com.torvevia.crystalreports.swtutilities.draw2d;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * A drop shadow along the right and bottom of a figure, as thick as given: the shadow strips
 * start that thickness in from the top and left, as if cast by light from the top left.
 */
public class DropShadowBorder extends MarginBorder
{
    /**
     * Gray until setColor is called.
     */
    private Color color = ColorConstants.gray;

    public DropShadowBorder(int thickness)
    {
        // Insets only on the right and bottom, so the figure's client area shrinks on those sides
        // alone.
        super(0, 0, thickness, thickness);
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    public Color getColor()
    {
        return color;
    }

    public void paint(IFigure figure, Graphics graphics, Insets paintInsets)
    {
        Rectangle r = getPaintRectangle(figure, paintInsets);
        // State is pushed and popped so the shadow colour does not carry into later painting.
        graphics.pushState();
        graphics.setBackgroundColor(color);
        // right side, then bottom
        paintSide(graphics, r.right() - insets.right, r.y + insets.right, insets.right, r.height - insets.right, false);
        // For example, a 100 by 50 figure at (0, 0) with thickness 4 gets a right strip (96, 4, 4,
        // 46) and a bottom strip (4, 46, 92, 4), which do not overlap.
        paintSide(graphics, r.x + insets.bottom, r.bottom() - insets.bottom, r.width - insets.bottom - insets.right,
            insets.bottom, true);
        graphics.popState();
    }

    /**
     * Paints one strip of the shadow in the current background colour.
     * 
     * @param bottom whether it is the bottom strip (else the right one)
     */
    public void paintSide(Graphics g, int x, int y, int w, int h, boolean bottom)
    {
        // bottom is not used here. Subclasses use it to shape each strip.
        g.fillRectangle(x, y, w, h);
    }
}
