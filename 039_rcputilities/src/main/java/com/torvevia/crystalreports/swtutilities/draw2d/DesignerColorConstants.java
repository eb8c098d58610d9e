package com.torvevia.crystalreports.swtutilities.draw2d;

import org.eclipse.swt.graphics.Color;

/**
 * The colours of the designer's areas, groups, selections and text. The colours are
 * device-independent, so they need no display and are never disposed.
 */
public final class DesignerColorConstants
{
    /**
     * Holds constants only and is never instantiated.
     */
    private DesignerColorConstants()
    {
    }

    /** Generic areas, from the lightest (1) to the darkest (5). */
    public static final Color GENERIC_AREA_1 = new Color(255, 255, 255);
    /**
     * Each generic step is a grey, with equal red, green and blue.
     */
    public static final Color GENERIC_AREA_2 = new Color(244, 244, 244);
    public static final Color GENERIC_AREA_3 = new Color(228, 228, 228);
    public static final Color GENERIC_AREA_4 = new Color(200, 200, 200);
    public static final Color GENERIC_AREA_5 = new Color(160, 160, 160);

    /** Group areas, from the lightest (1) to the darkest (4). */
    public static final Color GROUP_AREA_1 = new Color(238, 243, 250);
    /**
     * Blue-tinted steps, lightest first, like the generic ones.
     */
    public static final Color GROUP_AREA_2 = new Color(214, 226, 242);
    public static final Color GROUP_AREA_3 = new Color(180, 200, 228);
    public static final Color GROUP_AREA_4 = new Color(120, 150, 196);

    /** Selected groups: the fill (1) and the outline (2). */
    public static final Color GROUP_SELECT_1 = new Color(255, 236, 180);
    /**
     * The outline is darker than the fill so the selected group's edge shows against it.
     */
    public static final Color GROUP_SELECT_2 = new Color(230, 160, 40);

    public static final Color INVALID_FIELD_BACKGROUND = new Color(255, 220, 220);
    public static final Color SELECTED_ITEMS = new Color(49, 106, 197);
    /**
     * White text, for use where SELECTED_ITEMS is the background.
     */
    public static final Color SELECTED_TEXT = new Color(255, 255, 255);
    public static final Color TEXT = new Color(0, 0, 0);
}
