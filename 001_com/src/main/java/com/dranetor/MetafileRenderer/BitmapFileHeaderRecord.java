/*
 * Parses the fixed 14-byte header that opens a bitmap file and keeps only the data offset;
 * executing it draws nothing.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class BitmapFileHeaderRecord extends BitmapFileRecord {
    private int dataOffset;

    public int getDataOffset() {
        return this.dataOffset;
    }

    boolean parseRecord(Metafile metafile) {
        try {
            int j = readInt16u();
            // Any first 16-bit value other than BITMAP_FILE_TYPE rejects the stream.
            if (j != 19778) return false;

            // The stored offset counts from the file start, so removing the 14 header bytes leaves
            // the info record's length: stored 54 gives 40.
            this.dataOffset = readInt32s() - 14;
            int k = readInt16u();
            int l = readInt16u();
            if (k != 0 || l != 0) return false;

            // Read only to advance past the header's last 32-bit field.
            readInt32s();
            return true;
        } catch (IOException ioexception) {
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer renderer, int index) {
        return true;
    }
}
