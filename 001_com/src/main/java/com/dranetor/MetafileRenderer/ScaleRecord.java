/*
 * Reads a 32-bit integer and passes it to the renderer as the miter limit.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class ScaleRecord extends EmfRecord {
    private float scale;

    boolean parseRecord(Metafile metafile) {
        try {
            // The integer widens to float, so the value has no fractional part: 10 becomes 10.0f.
            this.scale = readInt32s();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer renderer, int index) {
        // The renderer's result becomes this record's result.
        return renderer.setMiterLimit(this.scale);
    }

    public String describe() {
        StringBuffer text = new StringBuffer();
        text.append(this.scale);
        return text.toString();
    }
}
