package com.torvevia.crystalreports.designer.formatting.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.SimpleRaisedBorder;

/**
 * This figure is used by the formatting expert to display the column headers.
 */
public class ColumnHeaderFigure extends Label
{
    // static members
    private static final int WIDTH_MARGIN = 3;
    /**
     * Margins are in pixels inside the raised border: 1 above and below, 3 at left and right.
     */
    private static final int HEIGHT_MARGIN = 1;

    /**
     * Constructor
     * @param text   The text of the column header as a String.
     */
    public ColumnHeaderFigure(String text)
    {
        CompoundBorder compoundBorder = new CompoundBorder(new SimpleRaisedBorder(), 
            new MarginBorder(HEIGHT_MARGIN, WIDTH_MARGIN, HEIGHT_MARGIN, WIDTH_MARGIN));
        setBorder(compoundBorder);

        setText(text);
        setLabelAlignment(PositionConstants.LEFT);
        
        // Opaque is required, or the button-coloured background is not painted.
        setOpaque(true);
        setBackgroundColor(ColorConstants.button);
        setForegroundColor(ColorConstants.black);
    }
}
