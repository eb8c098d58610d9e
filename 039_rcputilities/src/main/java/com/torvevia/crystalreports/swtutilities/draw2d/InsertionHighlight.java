package com.torvevia.crystalreports.swtutilities.draw2d;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Feedback showing where a dragged thing goes: a translucent band over the given bounds, more
 * opaque along the edge (top or bottom) where it will be inserted.
 */
public class InsertionHighlight extends Figure
{
    private static final int EDGE = 3;

    private final boolean top;

    /**
     * Opacity from 0 to 255, as Graphics.setAlpha takes it.
     */
    private final int fillAlpha;

    private final int edgeAlpha;

    /**
     * @param bounds the highlighted bounds
     * @param top whether the insertion is at the top edge (else the bottom)
     * @param fillAlpha the opacity (0-255) of the band
     * @param edgeAlpha the opacity (0-255) of the insertion edge
     */
    public InsertionHighlight(Rectangle bounds, boolean top, int fillAlpha, int edgeAlpha)
    {
        this.top = top;
        this.fillAlpha = fillAlpha;
        this.edgeAlpha = edgeAlpha;
        setBounds(bounds);
    }

    protected void paintFigure(Graphics g)
    {
        Rectangle r = getBounds();
        // State is pushed and popped so the alpha and colour do not carry into later painting.
        g.pushState();
        g.setBackgroundColor(ColorConstants.menuBackgroundSelected);
        g.setAlpha(fillAlpha);
        g.fillRectangle(r);
        // The edge is painted over the band, so there the two opacities combine.
        g.setAlpha(edgeAlpha);
        // Capped at the height, so a short band's edge stays inside its bounds.
        int edge = Math.min(EDGE, r.height);
        g.fillRectangle(r.x, top ? r.y : r.bottom() - edge, r.width, edge);
        g.popState();
    }
}
