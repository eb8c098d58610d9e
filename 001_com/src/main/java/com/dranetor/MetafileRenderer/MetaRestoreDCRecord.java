/*
 * Reads one signed 16-bit value and passes it to the renderer's popState to restore saved drawing
 * state.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class MetaRestoreDCRecord extends MetaRecord {
    private int shortValue;

    boolean parseRecord(Metafile metafile) {
        try {
            // The value is read signed, so 0xFFFF arrives as -1.
            this.shortValue = readInt16s();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer renderer, int index) {
        renderer.popState(this.shortValue);
        return true;
    }

    public String describe() {
        StringBuffer text = new StringBuffer();
        text.append(this.shortValue);
        return text.toString();
    }
}
