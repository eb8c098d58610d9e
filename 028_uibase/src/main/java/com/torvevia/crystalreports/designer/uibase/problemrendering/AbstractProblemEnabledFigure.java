package com.torvevia.crystalreports.designer.uibase.problemrendering;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;

/**
 * A figure that paints its problem decoration after its border, so the decoration is on top.
 */
public abstract class AbstractProblemEnabledFigure extends Figure implements IProblemEnabledFigure
{
    private IProblemFigurePainter problemPainter = null;

    protected void paintBorder(Graphics graphics)
    {
        super.paintBorder(graphics);
        // Without a painter no decoration is drawn.
        if (problemPainter != null)
        {
            problemPainter.paint(this, graphics);
        }
    }

    public void setProblemPainter(IProblemFigurePainter painter)
    {
        // Setting the same painter again causes no repaint, so refreshes that keep the painter do
        // not repaint.
        if (problemPainter == painter)
        {
            return;
        }
        problemPainter = painter;
        repaint();
    }
}
