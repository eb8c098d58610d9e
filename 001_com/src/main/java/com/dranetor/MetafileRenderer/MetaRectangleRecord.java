/*
 * Reads a rectangle stored y before x. It fills the rectangle with the brush, then outlines it
 * with the pen, and describe prints the rectangle.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Rectangle;
import java.io.IOException;

class MetaRectangleRecord extends MetaRecord {
    Rectangle bounds;

    boolean parseRecord(Metafile metafile) {
        try {
            this.bounds = readRectangleYX16();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer renderer, int index) {
        // Filling first keeps the outline from being painted over.
        renderer.fillRectangle(this.bounds);
        renderer.drawRectangle(this.bounds);
        return true;
    }

    public String describe() {
        StringBuffer text = new StringBuffer();
        text.append(this.bounds);
        return text.toString();
    }
}
