package com.torvevia.crystalreports.swtutilities.draw2d;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.LineBorder;

/**
 * The borders that show a figure as selected, hovered or editable.
 */
public final class SelectionBorders
{
    private SelectionBorders()
    {
    }

    /**
     * Each border is a single shared instance, so changing one, such as its colour, changes it on
     * every figure that uses it.
     */
    public static final Border DEFAULT = new LineBorder(ColorConstants.menuBackgroundSelected, 1);

    public static final Border REPORT_OBJECT = new LineBorder(ColorConstants.gray, 1);

    /** The primary selection among several selected report objects. */
    public static final Border REPORT_OBJECT_PRIMARY = new LineBorder(ColorConstants.menuBackgroundSelected, 2);

    /** Report objects selected in the reading (preview) pages. */
    public static final Border REPORT_OBJECT_READING = new LineBorder(ColorConstants.darkBlue, 1);

    public static final Border CROSSTAB_FIELD_PRIMARY = new LineBorder(ColorConstants.menuBackgroundSelected, 2);

    public static final Border SECTION = new LineBorder(ColorConstants.menuBackgroundSelected, 2);

    public static final Border DATA_FILTER_HOVER = new LineBorder(ColorConstants.lightGray, 1);

    /** The button-like border of a value in the record selection editor. */
    public static final Border DATA_FILTER_VALUE = new LineBorder(ColorConstants.buttonDarker, 1);

    /**
     * @return the widest inset the border takes on the figure
     */
    public static int getWidth(Border border, IFigure figure)
    {
        Insets insets = border.getInsets(figure);
        // For example, a LineBorder of width 2 has insets of 2 on every side and gives 2.
        return Math.max(Math.max(insets.left, insets.right), Math.max(insets.top, insets.bottom));
    }
}
