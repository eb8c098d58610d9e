package com.torvevia.crystalreports.swtutilities.draw2d.selectable;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A label that paints itself in the colours of its selected or its normal draw state, with an
 * outline in the state's outline colour.
 */
public class SelectableLabel extends Label implements ISelectableFigure
{
    private static final int MARGIN = 2;

    private FigureDrawState selectedState;

    private FigureDrawState normalState;

    private boolean selected;

    /**
     * @param text the label's text
     * @param selectedState the colours when selected
     * @param normalState the colours when not selected
     */
    public SelectableLabel(String text, FigureDrawState selectedState, FigureDrawState normalState)
    {
        super(text);
        this.selectedState = selectedState;
        this.normalState = normalState;
        setLabelAlignment(PositionConstants.LEFT);
        // Keeps the text 2 pixels in from every edge.
        setBorder(new MarginBorder(MARGIN));
    }

    /**
     * Paints the label in the given state whether selected or not.
     */
    public void setState(FigureDrawState state)
    {
        // With both states the same, selection no longer changes the colours until different
        // states are given again.
        selectedState = state;
        normalState = state;
        repaint();
    }

    public void setSelected(boolean isSelected)
    {
        selected = isSelected;
        repaint();
    }

    public boolean isSelected()
    {
        return selected;
    }

    /**
     * @return the draw state for the current selection
     */
    protected FigureDrawState getCurrentState()
    {
        return selected ? selectedState : normalState;
    }

    protected void paintFigure(Graphics graphics)
    {
        FigureDrawState state = getCurrentState();
        // Copied so that painting cannot change the figure's own bounds.
        Rectangle r = getBounds().getCopy();
        // Filled only when opaque and the state has a background colour. Otherwise what lies
        // behind shows through.
        if (isOpaque() && state.getBackgroundColor() != null)
        {
            graphics.setBackgroundColor(state.getBackgroundColor());
            graphics.fillRectangle(r);
        }
        // Painted after the plain fill and before the outline and text, so a subclass can cover
        // the fill without hiding them.
        paintBackground(graphics, r, state);
        if (state.getOutlineColor() != null)
        {
            graphics.setForegroundColor(state.getOutlineColor());
            // One pixel smaller, because drawRectangle covers width + 1 pixels; this keeps the
            // right and bottom lines inside the bounds.
            graphics.drawRectangle(r.x, r.y, r.width - 1, r.height - 1);
        }
        // Falls back to the figure's own foreground when the state has neither a text nor a
        // foreground colour.
        graphics.setForegroundColor(state.getTextColor() != null ? state.getTextColor() : getForegroundColor());
        // The text location is relative to the figure's top left, so the graphics are moved there
        // and back.
        graphics.translate(r.x, r.y);
        // The text as Label shortens it to fit.
        graphics.drawText(getSubStringText(), getTextLocation());
        graphics.translate(-r.x, -r.y);
    }

    /**
     * Paints more of the background before the outline and the text; nothing here.
     */
    protected void paintBackground(Graphics graphics, Rectangle r, FigureDrawState state)
    {
    }
}
