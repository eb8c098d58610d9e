/*
 * Reads one unsigned 16-bit value and passes it to the renderer's setPageUnits. The renderer's
 * result becomes this record's result, and describe prints the value.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class MetaSetMapModeRecord extends MetaRecord {
    int value;

    boolean parseRecord(Metafile metafile) {
        try {
            this.value = readInt16u();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer renderer, int index) {
        return renderer.setPageUnits(this.value);
    }

    public String describe() {
        StringBuffer text = new StringBuffer();
        text.append(this.value);
        return text.toString();
    }
}
