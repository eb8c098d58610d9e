/*
 * Six shared draw states for the data page figures are created empty by the field initializers and
 * then given their colors once, by the static block, when the class is first loaded. The fields
 * are public, static and not final, so every figure handed one of these states shares the same
 * instance with every other figure given it. Column states set foreground, background and outline
 * colors. Header and feedback header states also set a text color.
 */
package com.torvevia.crystalreports.designer.datapage.figures;

import com.torvevia.crystalreports.swtutilities.draw2d.DesignerColorConstants;
import com.torvevia.crystalreports.swtutilities.draw2d.selectable.FigureDrawState;

/**
 *  holds the states for figures that live in the data page
 */
public class FigureStateConstants
{

    /** selected column in the data page.
     */
    public static FigureDrawState SELECTED_COLUMN_STATE = new FigureDrawState();

    /** non-selected column in the data page.
     */
    public static FigureDrawState NOT_SELECTED_COLUMN_STATE = new FigureDrawState();

    /** non-selected table header.
     */
    public static FigureDrawState NORMAL_TABLE_HEADER_STATE = new FigureDrawState();

    /** selected table header.
     */
    public static FigureDrawState SELECTED_TABLE_HEADER_STATE = new FigureDrawState();

    /** Draw state of the columns of the table feedback figure.
     */
    public static FigureDrawState PRIMARY_FEEDBACK_COLUMN_STATE = new FigureDrawState();

    /** Draw state of the header of the table feedback figure.
     */
    public static FigureDrawState PRIMARY_FEEDBACK_HEADER_STATE = new FigureDrawState();

    /**
     * The static block must stay below the field declarations: static initializers run in source
     * order, and if this block ran first the fields would still be null and initDrawStates would
     * throw a NullPointerException.
     */
    static
    {
        initDrawStates();
    }

    /**
     * Sets the colors of all draw states.
     */
    private static void initDrawStates()
    {
        // Selected columns use GENERIC_AREA_1 for both background and outline, so the outline does
        // not stand out from the fill.
        SELECTED_COLUMN_STATE.setForegroundColor(DesignerColorConstants.TEXT);
        SELECTED_COLUMN_STATE.setBackgroundColor(DesignerColorConstants.GENERIC_AREA_1);
        SELECTED_COLUMN_STATE.setOutlineColor(DesignerColorConstants.GENERIC_AREA_1);

        // Differs from the selected state only in background color, so selection changes a
        // column's fill and nothing else.
        NOT_SELECTED_COLUMN_STATE.setForegroundColor(DesignerColorConstants.TEXT);
        NOT_SELECTED_COLUMN_STATE.setBackgroundColor(DesignerColorConstants.SELECTED_TEXT);
        NOT_SELECTED_COLUMN_STATE.setOutlineColor(DesignerColorConstants.GENERIC_AREA_1);

        // All six states share the same outline color, GENERIC_AREA_1.
        NORMAL_TABLE_HEADER_STATE.setForegroundColor(DesignerColorConstants.GROUP_AREA_1);
        NORMAL_TABLE_HEADER_STATE.setBackgroundColor(DesignerColorConstants.GROUP_AREA_2);
        NORMAL_TABLE_HEADER_STATE.setTextColor(DesignerColorConstants.SELECTED_TEXT);
        NORMAL_TABLE_HEADER_STATE.setOutlineColor(DesignerColorConstants.GENERIC_AREA_1);

        SELECTED_TABLE_HEADER_STATE.setForegroundColor(DesignerColorConstants.GROUP_SELECT_1);
        SELECTED_TABLE_HEADER_STATE.setBackgroundColor(DesignerColorConstants.GROUP_SELECT_2);
        SELECTED_TABLE_HEADER_STATE.setTextColor(DesignerColorConstants.SELECTED_TEXT);
        SELECTED_TABLE_HEADER_STATE.setOutlineColor(DesignerColorConstants.GENERIC_AREA_1);

        // Gets exactly the same four colors as SELECTED_TABLE_HEADER_STATE, so a dragged table's
        // header looks like a selected header.
        PRIMARY_FEEDBACK_HEADER_STATE.setForegroundColor(DesignerColorConstants.GROUP_SELECT_1);
        PRIMARY_FEEDBACK_HEADER_STATE.setBackgroundColor(DesignerColorConstants.GROUP_SELECT_2);
        PRIMARY_FEEDBACK_HEADER_STATE.setTextColor(DesignerColorConstants.SELECTED_TEXT);
        PRIMARY_FEEDBACK_HEADER_STATE.setOutlineColor(DesignerColorConstants.GENERIC_AREA_1);

        // Same as the column states except for the SELECTED_ITEMS background, and like them it
        // sets no text color.
        PRIMARY_FEEDBACK_COLUMN_STATE.setForegroundColor(DesignerColorConstants.TEXT);
        PRIMARY_FEEDBACK_COLUMN_STATE.setBackgroundColor(DesignerColorConstants.SELECTED_ITEMS);
        PRIMARY_FEEDBACK_COLUMN_STATE.setOutlineColor(DesignerColorConstants.GENERIC_AREA_1);
    }
}
