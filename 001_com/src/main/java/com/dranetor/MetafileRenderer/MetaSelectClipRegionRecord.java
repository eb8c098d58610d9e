/*
 * Reads and discards one 16-bit value. On execute it passes null to setClipShape whatever that
 * value was, and returns the renderer's result.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class MetaSelectClipRegionRecord extends MetaRecord {
    boolean parseRecord(Metafile metafile) {
        try {
            readInt16u();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer renderer, int index) {
        return renderer.setClipShape(null);
    }
}
