/*
 * Reads one unsigned 16-bit value and, on execute, passes it with false to the renderer's
 * selectEntry. The renderer's result is returned as this record's result.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class MetaSelectObjectRecord extends MetaRecord {
    int flag;

    boolean parseRecord(Metafile metafile) {
        try {
            this.flag = readInt16u();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer renderer, int index) {
        return renderer.selectEntry(false, this.flag);
    }

    public String describe() {
        StringBuffer text = new StringBuffer();
        text.append(this.flag);
        return text.toString();
    }
}
