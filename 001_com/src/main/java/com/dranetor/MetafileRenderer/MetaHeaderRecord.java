/*
 * Accepts the header only when the file type, version and parameter count hold their expected
 * values. It then passes the dpi to the metafile; the size fields are read but not used.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class MetaHeaderRecord extends MetaRecord {
    boolean parseRecord(Metafile metafile) {
        try {
            int fileType = readInt16u();
            if (fileType != 1) return false;

            // Word counts are doubled to bytes, so 9 becomes 18.
            int headerSize = readInt16u() * 2;
            int version = readInt16u();
            if (version != 256 && version != 768) return false;

            int fileSize = readInt32s() * 2;
            int dpi = readInt16u();
            int maxRecordSize = readInt32s() * 2;
            int parameterCount = readInt16u();
            // Because the dpi is stored only after every check passes, a rejected header leaves
            // the metafile unchanged.
            if (parameterCount != 0) {
                return false;
            } else {
                if (metafile != null) {
                    metafile.setDpi(dpi);
                }

                return true;
            }
        } catch (IOException e) {
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer renderer, int index) {
        return true;
    }
}
