package com.torvevia.crystalreports.gefutilities.draw2d;

import com.torvevia.crystalreports.swtutilities.draw2d.DesignerColorConstants;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Drop feedback marking the bounds something will be dropped on: an outline, over a translucent
 * fill when filled.
 */
public class HighlightFigure extends Figure
{
    private static final int LINE_WIDTH = 2;

    private static final int FILL_ALPHA = 64;

    private final boolean filled;

    /**
     * @param bounds the highlighted bounds
     * @param filled whether the bounds are filled as well as outlined
     */
    public HighlightFigure(Rectangle bounds, boolean filled)
    {
        this.filled = filled;
        setBounds(bounds);
    }

    protected void paintFigure(Graphics graphics)
    {
        Rectangle r = getBounds().getCopy();
        // Saving and restoring the state keeps the colours, alpha and line width out of later
        // painting.
        graphics.pushState();
        if (filled)
        {
            graphics.setBackgroundColor(DesignerColorConstants.GROUP_SELECT_1);
            graphics.setAlpha(FILL_ALPHA);
            graphics.fillRectangle(r);
            graphics.setAlpha(255);
        }
        graphics.setForegroundColor(DesignerColorConstants.GROUP_SELECT_2);
        graphics.setLineWidth(LINE_WIDTH);
        // The line is drawn centred on the rectangle's edge, so shrinking by half the line width
        // keeps the 2 pixel line inside the bounds. The -1 keeps the right and bottom edges inside
        // too.
        r.shrink(LINE_WIDTH / 2, LINE_WIDTH / 2);
        graphics.drawRectangle(r.x, r.y, r.width - 1, r.height - 1);
        graphics.popState();
    }
}
