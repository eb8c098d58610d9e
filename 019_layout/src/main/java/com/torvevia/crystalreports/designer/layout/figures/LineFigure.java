package com.torvevia.crystalreports.designer.layout.figures;

import org.eclipse.draw2d.Graphics;

/**
 * The figure of a line object. The line itself is drawn by the figure's report object border,
 * from the line style of the object; the figure has no fill of its own.
 */
public class LineFigure extends DrawingFigure {

    /**
     * @param strDescription a name for debugging purposes
     */
    public LineFigure(String strDescription) {
        // Painting is left to the border, and paintFigure is empty, so no background is ever
        // filled.
        super(strDescription);
    }

    /**
     * A line fills nothing, whatever its background.
     */
    protected void paintFigure(Graphics g) {
    }
}
