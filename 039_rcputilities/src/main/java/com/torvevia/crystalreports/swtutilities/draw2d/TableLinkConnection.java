package com.torvevia.crystalreports.swtutilities.draw2d;

import com.torvevia.crystalreports.swtutilities.draw2d.selectable.FigureDrawState;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.geometry.PointList;

/**
 * The decoration at one end of a link between two table columns: a small square at the source end,
 * an arrow head at the target end, painted in the colours of a draw state that follows the
 * selection of the column it touches.
 */
public class TableLinkConnection extends PolygonDecoration
{
    /**
     * In template units. Scaled by 4 and 3 this is an 8 by 6 pixel square whose side at 0 sits on
     * the link's end.
     */
    private static final PointList SOURCE_TIP = new PointList(new int[] { 0, -1, 0, 1, -2, 1, -2, -1 });

    /**
     * Colours are read only when painting, so a change to a shared state shows on the next
     * repaint.
     */
    private FigureDrawState state;

    /**
     * @param state the colours to paint with
     * @param isSource whether this decorates the source end of the link (else the target end)
     */
    public TableLinkConnection(FigureDrawState state, boolean isSource)
    {
        this.state = state;
        setTemplate(isSource ? SOURCE_TIP : TRIANGLE_TIP);
        setScale(4, 3);
        setFill(true);
    }

    /**
     * Sets the colours to paint with, as the touched column is selected or not.
     */
    public void setSelectionState(FigureDrawState state)
    {
        // Repainted because the colours are read only when painting.
        this.state = state;
        repaint();
    }

    public FigureDrawState getSelectionState()
    {
        return state;
    }

    protected void fillShape(Graphics g)
    {
        // A null colour leaves the graphics colour as it is.
        if (state.getBackgroundColor() != null)
        {
            g.setBackgroundColor(state.getBackgroundColor());
        }
        super.fillShape(g);
    }

    protected void outlineShape(Graphics g)
    {
        if (state.getForegroundColor() != null)
        {
            g.setForegroundColor(state.getForegroundColor());
        }
        super.outlineShape(g);
    }
}
