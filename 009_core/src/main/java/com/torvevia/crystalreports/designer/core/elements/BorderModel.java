package com.torvevia.crystalreports.designer.core.elements;

import java.awt.Color;

/**
 * Represents all visual aspects of a border.
 *
 */
public final class BorderModel
{
    /**
     * Uses the same breadth units as BorderLineStyle, where 60 matches doubleLine.
     */
    public static final int DROP_BREADTH = 60; // approx. 3 points

    /** Left margin */
    private final int leftMargin;
    /** Top margin */
    private final int topMargin;
    /** Right margin */
    private final int rightMargin;
    /** Bottom margin */
    private final int bottomMargin;
    /** Left line style */
    private final BorderLineStyle left;
    /** Top line style */
    private final BorderLineStyle top;
    /** Right line style */
    private final BorderLineStyle right;
    /** Bottom line style */
    private final BorderLineStyle bottom;
    /** Whether to show drop shadow. */
    private final boolean dropShadow;
    /** Border color */
    private final Color color;

    /**
     * Create a border model.
     *
     * @param topMargin_
     * @param leftMargin_
     * @param rightMargin_
     * @param bottomMargin_
     */
    public BorderModel( final int topMargin_, final int leftMargin_, final int rightMargin_, final int bottomMargin_,
            final BorderLineStyle top_, final BorderLineStyle left_, final BorderLineStyle right_,
            final BorderLineStyle bottom_, final boolean dropShadow_, final Color color_ )
    {
        super();

        topMargin = topMargin_;
        leftMargin = leftMargin_;
        rightMargin = rightMargin_;
        bottomMargin = bottomMargin_;
        top = top_;
        left = left_;
        right = right_;
        bottom = bottom_;
        dropShadow = dropShadow_;
        color = color_;
    }

    /**
     * @return Returns the leftMargin.
     */
    public int getLeftMargin()
    {
        return leftMargin;
    }

    /**
     * @return Returns the topMargin.
     */
    public int getTopMargin()
    {
        return topMargin;
    }

    /**
     * @return Returns the rightMargin.
     */
    public int getRightMargin()
    {
        return rightMargin;
    }

    /**
     * @return Returns the bottomMargin.
     */
    public int getBottomMargin()
    {
        return bottomMargin;
    }

    /**
     * Accessor
     *
     * @return color
     */
    public Color getColor()
    {
        return color;
    }

    /**
     * @return Returns the dropShadow.
     */
    public boolean hasDropShadow()
    {
        return dropShadow;
    }

    /**
     * @return Returns the left.
     */
    public BorderLineStyle getLeftLineStyle()
    {
        return left;
    }

    /**
     * @return Returns the top.
     */
    public BorderLineStyle getTopLineStyle()
    {
        return top;
    }

    /**
     * @return Returns the right.
     */
    public BorderLineStyle getRightLineStyle()
    {
        return right;
    }

    /**
     * @return Returns the bottom.
     */
    public BorderLineStyle getBottomLineStyle()
    {
        return bottom;
    }
}
