/*
 * Reads one signed 32-bit value and passes it to the renderer's setRop2 when executed.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class StockObjectRecord extends EmfRecord {
    private int value;

    boolean parseRecord(Metafile metafile) {
        try {
            // The full signed range is kept; no bounds check is made here.
            this.value = readInt32s();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer renderer, int index) {
        // The renderer's result becomes this record's result.
        return renderer.setRop2(this.value);
    }

    public String describe() {
        StringBuffer text = new StringBuffer();
        text.append(this.value);
        return text.toString();
    }
}
