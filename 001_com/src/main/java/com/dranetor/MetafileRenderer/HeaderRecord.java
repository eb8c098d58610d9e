/*
 * Accepts a short header form directly and sends every other header to the general EMF parse.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class HeaderRecord extends EmfRecord {
    boolean parseRecord(Metafile metafile) {
        try {
            // The 32-bit value is read only when dataLength is 4; a nonzero value then falls
            // through to super.parseRecord after those bytes are consumed.
            if (this.dataLength != 4 || readInt32s() != 0) {
                return super.parseRecord(metafile);
            }
        } catch (IOException ioexception) {
            return false;
        }
        return true;
    }
}
