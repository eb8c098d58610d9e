package com.torvevia.crystalreports.designer.layout.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A figure in which all the clients draw will be bounded by boxes. The default is a rectangular
 * box, which can be given rounded corners.
 */
public class BoxFigure extends DrawingFigure {

    private int corner = 0;
    private int penThickness = 0;

    /**
     * Public constructor
     * 
     * @param strDescription
     *            a name for debugging purposes
     */
    public BoxFigure(String strDescription) {
        super(strDescription);
    }

    /**
     * This sets the value for how rounded the box should be
     * 
     * @param value
     *            the corner rounding; negative values are treated as 0
     */
    public void setRounded(int value) {
        // Negative rounding is clamped to 0, which means square corners.
        value = Math.max(0, value);
        // Skips the border update and repaint when nothing changed.
        if (value == corner) {
            return;
        }
        corner = value;
        if (getBorder().getSideBorder() != null) {
            getBorder().getSideBorder().setRounding(corner);
        }
        repaint();
    }


    /**
     * @see org.eclipse.draw2d.Figure#paintFigure
     */
    protected void paintFigure(Graphics g) {
        if (!isOpaque()) {
            return;
        }
        Rectangle r = getBounds().getCropped(getBorder().getInsets(this));
        // Half the pen width is taken off each side so the fill stays inside the stroke; a
        // thickness of 5 shrinks by 2.
        int shrink = penThickness / 2;
        if (shrink > 0) {
            r.shrink(shrink, shrink);
        }
        // A zero corner uses a plain rectangle fill.
        if (corner == 0) {
            g.fillRectangle(r);
        } else {
            g.fillRoundRectangle(r, corner, corner);
        }
    }

    /**
     * Set the box's pen thickness.
     * 
     * @param breadth
     *            the box's pen thickness
     */
    public void setPenThickness(int breadth) {
        // Negative thickness is clamped to 0; this only affects later paints and does not repaint.
        penThickness = Math.max(0, breadth);
    }
}
