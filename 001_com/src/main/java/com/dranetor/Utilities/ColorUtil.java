package com.dranetor.Utilities;

import java.awt.Color;
import java.awt.SystemColor;

/**
 * Colors of the desktop's control theme for the viewer's panels, buttons and separators.
 */
public class ColorUtil
{
    /** Background of controls. */
    public static Color getControlColor()
    {
        return SystemColor.control;
    }

    /** The dark edge of a raised control. */
    public static Color getControlShadowColor()
    {
        return SystemColor.controlShadow;
    }

    /** The light edge of a raised control. */
    public static Color getControlLtHighlightColor()
    {
        return SystemColor.controlLtHighlight;
    }

    /** A color a little lighter than the given one. */
    public static Color slightlyBrighter(Color color)
    {
        // Each channel rises by 16 and is capped at 255, so (250, 100, 0) becomes (255, 116, 16).
        // The result is opaque.
        return new Color(Math.min(255, color.getRed() + 16),
                         Math.min(255, color.getGreen() + 16),
                         Math.min(255, color.getBlue() + 16));
    }

    /** A color a little darker than the given one. */
    public static Color slightlyDarker(Color color)
    {
        // Each channel falls by 16 and stops at 0, so (10, 100, 255) becomes (0, 84, 239). The
        // result is opaque.
        return new Color(Math.max(0, color.getRed() - 16),
                         Math.max(0, color.getGreen() - 16),
                         Math.max(0, color.getBlue() - 16));
    }
}
