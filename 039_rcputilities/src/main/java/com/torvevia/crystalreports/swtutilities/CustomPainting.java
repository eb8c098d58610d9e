package com.torvevia.crystalreports.swtutilities;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Painting effects shared by custom drawn controls.
 */
public final class CustomPainting {

    /** Width in pixels of the glow band. */
    private static final int GLOW_WIDTH = 3;

    private static final int CORNER_ARC = 4;

    private CustomPainting() {
    }

    /**
     * Draws a glow along the inside edge of the rectangle: rounded outlines in the given colour,
     * faint at the outer edge and stronger towards the inside.
     */
    public static void drawGlow(GC gc, Rectangle rect, Color color) {
        int oldAlpha = gc.getAlpha();
        gc.setForeground(color);
        for (int i = 0; i < GLOW_WIDTH; i++) {
            // Alpha is 0x30, 0x60 and 0x90 for the outer, middle and inner ring.
            gc.setAlpha(0x30 * (i + 1));
            // Each ring moves 1 pixel in and shrinks by 2. The extra -1 keeps the outline inside
            // rect, since the outline covers width+1 pixels.
            gc.drawRoundRectangle(rect.x + i, rect.y + i, rect.width - 1 - 2 * i,
                    rect.height - 1 - 2 * i, CORNER_ARC, CORNER_ARC);
        }
        // Restores the alpha so later painting with this GC is unaffected.
        gc.setAlpha(oldAlpha);
    }
}
