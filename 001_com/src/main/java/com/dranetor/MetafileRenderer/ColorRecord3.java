/*
 * Reads one color and makes it the renderer's background when executed.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Color;
import java.io.IOException;

class ColorRecord3 extends EmfRecord {
    private Color color;

    boolean parseRecord(Metafile metafile) {
        try {
            // An IOException while reading the color makes the record fail to parse.
            this.color = readColor();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer renderer, int index) {
        // Returns whatever setBackground reports, so a refusal surfaces as a failed record.
        return renderer.setBackground(this.color);
    }

    public String describe() {
        StringBuffer text = new StringBuffer();
        text.append(this.color);
        return text.toString();
    }
}
