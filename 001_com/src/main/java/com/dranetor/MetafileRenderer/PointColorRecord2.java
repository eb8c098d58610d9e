/*
 * Reads a 32-bit point followed by a color and fills that single point with that color when
 * executed.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Color;
import java.awt.Point;
import java.io.IOException;

class PointColorRecord2 extends EmfRecord {
    private Point location;
    private Color color;

    boolean parseRecord(Metafile metafile) {
        try {
            this.location = readPoint32();
            // The color follows the point, so the read order must match the record layout.
            this.color = readColor();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer renderer, int index) {
        // fillPoint's result is ignored, so this record always reports success.
        renderer.fillPoint(this.location, this.color);
        return true;
    }

    public String describe() {
        StringBuffer text = new StringBuffer();
        // Prints the point, then the color, in the order they were parsed.
        text.append(this.location).append(", ");
        text.append(this.color);
        return text.toString();
    }
}
