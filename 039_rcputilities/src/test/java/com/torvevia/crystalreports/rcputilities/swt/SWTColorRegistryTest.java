/*
 * Checks that SWTColorRegistry hands out one shared Color per RGB, whether asked by components, an
 * RGB or an AWT colour. A fully transparent AWT colour gives null.
 */
package com.torvevia.crystalreports.rcputilities.swt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

public class SWTColorRegistryTest {

    @Test
    public void colorsAreSharedPerRgbAndTransparentAwtColorsHaveNone() {
        // Makes sure a display exists before any Color is requested.
        Display.getDefault();
        Color c = SWTColorRegistry.getColor(255, 0, 16);
        assertEquals(new RGB(255, 0, 16), c.getRGB());
        // assertSame, not equality: every request for the same RGB must return the one shared
        // instance.
        assertSame(c, SWTColorRegistry.getColor(new RGB(255, 0, 16)));
        assertSame(c, SWTColorRegistry.getColor(new java.awt.Color(255, 0, 16)));
        // Same RGB but alpha 0, and the registry is expected to return null instead of a colour.
        assertNull(SWTColorRegistry.getColor(new java.awt.Color(255, 0, 16, 0)));
    }
}
