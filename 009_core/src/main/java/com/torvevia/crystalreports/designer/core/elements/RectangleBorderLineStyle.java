package com.torvevia.crystalreports.designer.core.elements;

/**
 * class RectangleBorderLineStyle 
 * <p>
 * RectangleBorderLineStyle defines the border line style for 
 *  the four rectangle sides, top, left, bottom and right
 */
public class RectangleBorderLineStyle {

    /**
     * Each side is stored as given, null included, and no getter replaces a missing side with a
     * default.
     */
    private BorderLineStyle topBorder;
    private BorderLineStyle leftBorder;
    private BorderLineStyle bottomBorder;
    private BorderLineStyle rightBorder;

    /**
     * Constructor (RectangleBorderLineStyle)
     * <p>
     * @param top 	the top border line style 
     * @param left 	the left border line style 
     * @param bottom 	the bottom border line style 
     * @param right 	the right border line style 
     */
    public RectangleBorderLineStyle(BorderLineStyle top, BorderLineStyle left,
            BorderLineStyle bottom, BorderLineStyle right) {

        // The order is top, left, bottom, right, not clockwise; callers passing sides positionally
        // must follow it.
        topBorder = top;
        leftBorder = left;
        bottomBorder = bottom;
        rightBorder = right;
    }

    /**
     * getTopBorder
     * <p>
     * @return  the top border line style.
     */
    public BorderLineStyle getTopBorder() {
        return topBorder;
    }

    /**
     * getLeftBorder
     * <p>
     * @return  the left border line style.
     */
    public BorderLineStyle getLeftBorder() {
        return leftBorder;
    }

    /**
     * getBottomBorder
     * <p>
     * @return  the bottom border line style.
     */
    public BorderLineStyle getBottomBorder() {
        return bottomBorder;
    }

    /**
     * getRightBorder
     * <p>
     * @return  the right border line style.
     */
    public BorderLineStyle getRightBorder() {
        return rightBorder;
    }
}
