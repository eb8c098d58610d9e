package com.torvevia.crystalreports.rcputilities.swt;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Provides SWT colors for RGB values, kept in the JFace color registry.
 * 
 */
public class SWTColorRegistry {
    // Prefixes used to build the color ids.
    private static final char RPrefix = 'R';

    private static final char GPrefix = 'G';

    private static final char BPrefix = 'B';

    /**
     * Returns a color for the given RGB values.
     * 
     * @param red
     *        The red value
     * @param green
     *        The green value
     * @param blue
     *        The blue value
     * 
     * @return A color for the RGB values.
     * 
     */
    public static Color getColor(int red, int green, int blue) {
        // The id encodes all three components, e.g. 255,0,16 gives "R255G0B16", so each distinct
        // color is created once and shared.
        String colorId = getColorId(red, green, blue);
        ColorRegistry colorRegistry = JFaceResources.getColorRegistry();
        Color color = colorRegistry.get(colorId);

        if (color == null) {

            RGB rgb = new RGB(red, green, blue);
            // The registry owns the created color, so callers must not dispose it.
            colorRegistry.put(colorId, rgb);
            color = colorRegistry.get(colorId);
        }

        return color;
    }

    public static Color getColor(java.awt.Color awtColor) {
        // A fully transparent AWT color maps to null rather than a color, and its RGB values are
        // ignored.
        if (awtColor == null || awtColor.getAlpha() == 0) {
            return null;
        }
        return getColor(awtColor.getRed(),
                awtColor.getGreen(),
                awtColor.getBlue());
    }

    /**
     * Returns a color based for an RGB instance.
     * 
     */
    public static Color getColor(RGB rgb) {
        return getColor(rgb.red, rgb.green, rgb.blue);
    }

    private static String getColorId(int red, int green, int blue) {
        StringBuffer sb = new StringBuffer();

        sb.append(RPrefix);
        sb.append(red);
        sb.append(GPrefix);
        sb.append(green);
        sb.append(BPrefix);
        sb.append(blue);
        return sb.toString();
    }
}
