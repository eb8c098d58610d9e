package com.torvevia.crystalreports.rcputilities.swt;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Shared toggle images of the collapsible composites: filled triangles drawn once per run. They
 * belong to this class and must not be disposed by users.
 */
final class ResourceHelper {

    /** Triangle directions. */
    private static final int UP = 0, DOWN = 1, RIGHT = 2;

    private static final int SMALL = 9;
    private static final int LARGE = 16;

    /**
     * Made once when the class loads, on Display.getDefault(), and never disposed here.
     */
    static final Image downTriangle = triangle(SMALL, DOWN);
    static final Image rightTriangle = triangle(SMALL, RIGHT);
    static final Image largeDownTriangle = triangle(LARGE, DOWN);
    static final Image largeRightTriangle = triangle(LARGE, RIGHT);
    /** Shown while expanded by a toggle on the right: click to collapse. */
    static final Image collapseImage = triangle(SMALL, UP);
    /** Shown while collapsed by a toggle on the right: click to expand. */
    static final Image expandImage = triangle(SMALL, DOWN);

    private ResourceHelper() {
    }

    /**
     * A size x size image, transparent but for a dark triangle pointing in the direction.
     */
    private static Image triangle(int size, int direction) {
        // A direct 24-bit palette with per-pixel alpha, so everything outside the triangle is
        // transparent.
        ImageData data = new ImageData(size, size, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
        int pixel = data.palette.getPixel(new RGB(0x40, 0x40, 0x40));
        // With size 9, half is 4: the base row spans all 9 pixels and the tip is the single pixel
        // 4. With size 16, half is 8: the base spans 0 to 15 and the tip is pixel 8.
        int half = size / 2;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // distance along the pointing axis (0 at the base) and across it
                int along, across;
                switch (direction) {
                case UP:
                    along = size - 1 - y;
                    across = x;
                    break;
                case DOWN:
                    along = y;
                    across = x;
                    break;
                default:
                    along = x;
                    across = y;
                }
                // the triangle narrows from the full width at the base to a point at half the size
                boolean inside = along <= half && Math.abs(across - half) <= half - along;
                // Every pixel gets the colour; only the alpha decides what shows.
                data.setPixel(x, y, pixel);
                data.setAlpha(x, y, inside ? 255 : 0);
            }
        }
        return new Image(Display.getDefault(), data);
    }
}
