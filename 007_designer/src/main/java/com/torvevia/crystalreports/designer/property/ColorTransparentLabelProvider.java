package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.dranetor.reports.common.StringUtil;

import java.awt.Color;
import java.text.MessageFormat;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * A property label provider that renders Colors and transparent ones (Colors with 0 alpha).
 */
public class ColorTransparentLabelProvider extends LabelProvider {
    /**
     * if element not a colour, the empty string. If transparent colour, the appropriate string.  Otherwise the rgb value.
     */
    @Override
    public String getText(Object element) {
        // Null and non-Color elements render as empty text.
        if (!(element instanceof Color)) {
            return StringUtil.EMPTY_STRING;
        }

        Color color = (Color) element;
        // Any color with zero alpha counts as transparent whatever its RGB.
        if (color.getAlpha() == 0) {
            return UIBaseResources.editor_color_transparent;
        } else {
            Object[] rgbValues =
                new Object[] {
                    Integer.valueOf(color.getRed()),
                    Integer.valueOf(color.getGreen()),
                    Integer.valueOf(color.getBlue())
                };

            // Alpha is otherwise ignored. Color(255, 128, 0) passes 255, 128 and 0 as format
            // arguments 0, 1 and 2; values stay at or below 255, so no digit grouping appears.
            return MessageFormat.format(UIBaseResources.editor_color_to_string, rgbValues);
        }
    }
}
