package com.dranetor.MetafileRenderer;

import java.io.IOException;

class MetaHeaderRecord extends MetaRecord {
    /**
     * Accepts the header only if the first word is 1, the third is 256 or 768, and the last is 0.
     * Any other value rejects it.
     */
    boolean parseRecord(Metafile metafile) {
        Object o = null;
        try {
            int i = readInt16u();
            if (i != 1) return false;

            int j = readInt16u() * 2;
            int k = readInt16u();
            if (k != 256 && k != 768) return false;

            int l = readInt32s() * 2;
            int i1 = readInt16u();
            int j1 = readInt32s() * 2;
            int k1 = readInt16u();
            if (k1 != 0) {
                return false;
            } else {
                // metafile may be null, so the dpi is stored only when one is given.
                if (metafile != null) {
                    metafile.setDpi(i1);
                }

                return true;
            }
        } catch (IOException ioexception) {
            return false;
        }
    }

    /**
     * Nothing to draw.
     */
    public boolean execute(MetafileGraphicsRenderer metafilegraphicsrenderer, int i) {
        return true;
    }
}
