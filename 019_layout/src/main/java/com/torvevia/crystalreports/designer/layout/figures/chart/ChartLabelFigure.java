package com.torvevia.crystalreports.designer.layout.figures.chart;

import com.torvevia.crystalreports.designer.layout.figures.ExtendedLabel;

/**
 * Chart label figure.  Supports mousable selection.
 */
public final class ChartLabelFigure extends ExtendedLabel implements
        IChartContentFigure
{
    /**
     * Starts as TITLE until setType changes it.
     */
    private int type = IChartContentFigure.TITLE;

    /**
     * Constructor.
     */
    public ChartLabelFigure()
    {
        super();
        // The unselected border is a 2-pixel margin, so the figure keeps space for the selection
        // border.
        setBorder(UNSELECTED_BORDER);
    }

    /**
     * @return the type of the label.
     */
    public int getType()
    {
        return type;
    }

    /**
     * @see ISelectableFigure
     */
    public void setSelected(boolean selected)
    {
        // Switching borders changes the insets as well as the look, which is why repaint follows.
        if (selected)
        {
            setBorder(SELECTED_BORDER);
        }
        else
        {
            setBorder(UNSELECTED_BORDER);
        }

        repaint();
    }

    /**
     * Sets the type of label this represents.
     * @param type
     */
    public void setType(int type)
    {
        this.type = type;
    }
}
