package com.torvevia.crystalreports.swtutilities.draw2d.selectable;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A selectable label whose background is a vertical gradient from its state's foreground colour
 * to its background colour.
 */
public class GradientSelectableLabel extends SelectableLabel
{
    public GradientSelectableLabel(String text, FigureDrawState selectedState, FigureDrawState normalState)
    {
        super(text, selectedState, normalState);
    }

    protected void paintBackground(Graphics graphics, Rectangle r, FigureDrawState state)
    {
        // A gradient needs both colours. Without either, only the plain fill from SelectableLabel
        // shows.
        if (state.getForegroundColor() == null || state.getBackgroundColor() == null)
        {
            return;
        }
        graphics.pushState();
        graphics.setForegroundColor(state.getForegroundColor());
        graphics.setBackgroundColor(state.getBackgroundColor());
        // Vertical, from the foreground colour at the top to the background colour at the bottom.
        graphics.fillGradient(r, true);
        graphics.popState();
    }
}
