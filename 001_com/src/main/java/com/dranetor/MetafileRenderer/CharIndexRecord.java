/*
 * Reads one unsigned 16-bit character index and passes it to the renderer's applyCharIndex.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class CharIndexRecord extends MetaRecord {
    int index;

    boolean parseRecord(Metafile metafile) {
        try {
            // Unsigned, so the index lies between 0 and 65535.
            this.index = readInt16u();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer metafilegraphicsrenderer, int i) {
        // The renderer's result becomes this record's result.
        return metafilegraphicsrenderer.applyCharIndex(this.index);
    }

    public String describe() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(this.index);
        return stringbuffer.toString();
    }
}
