package com.torvevia.crystalreports.swtutilities.draw2d.selectable;

import org.eclipse.swt.graphics.Color;

/**
 * The colours a selectable figure paints itself with in one state (selected or not). Several
 * figures may share one state, so a change shows in all of them.
 */
public class FigureDrawState
{
    /**
     * Colours stay null until set. The painters leave any null colour as the graphics already has
     * it.
     */
    private Color foregroundColor;

    private Color backgroundColor;

    private Color textColor;

    private Color outlineColor;

    public Color getForegroundColor()
    {
        return foregroundColor;
    }

    public void setForegroundColor(Color color)
    {
        // The setters do not repaint. Figures using the state show a change on their next repaint.
        foregroundColor = color;
    }

    public Color getBackgroundColor()
    {
        return backgroundColor;
    }

    public void setBackgroundColor(Color color)
    {
        backgroundColor = color;
    }

    /**
     * @return the text colour, or the foreground colour when none was set
     */
    public Color getTextColor()
    {
        // Null only when neither colour is set.
        return textColor != null ? textColor : foregroundColor;
    }

    public void setTextColor(Color color)
    {
        textColor = color;
    }

    public Color getOutlineColor()
    {
        return outlineColor;
    }

    public void setOutlineColor(Color color)
    {
        outlineColor = color;
    }
}
