/*
 * Holds one bitmap block-transfer command and forwards it to the renderer. The fields are filled
 * in outside this class. execute passes all of them to drawBitmap in one call. checkRasterOp lets
 * a caller flag the whole metafile when the op is not a supported constant.
 */
package com.dranetor.MetafileRenderer;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

class BitBltRecord2 extends EmfRecord {
    DeviceIndependentBitmap image;
    Color background;
    Rectangle source;
    AffineTransform transform;
    Rectangle destination;
    boolean mirrorX;
    boolean mirrorY;
    /**
     * Starts as SRCCOPY, so a record whose op is never set draws as a plain copy and passes
     * checkRasterOp.
     */
    int rasterOp = MetafileGraphicsRenderer.SRCCOPY;

    /**
     * True when exactly one value is negative; zero counts as non-negative, so (-3, 5) gives true
     * and (0, 5) gives false.
     */
    boolean signsDiffer(int i, int j) {
        return i >= 0 != j >= 0;
    }

    // Raster operations outside this list cannot be rendered.
    void checkRasterOp(Metafile metafile) {
        // Seven constants pass; any other value only marks the metafile, and this record keeps its
        // op.
        if (this.rasterOp != MetafileGraphicsRenderer.SRCCOPY
                && this.rasterOp != MetafileGraphicsRenderer.NOTSRCCOPY
                && this.rasterOp != MetafileGraphicsRenderer.PATCOPY
                && this.rasterOp != MetafileGraphicsRenderer.PATINVERT
                && this.rasterOp != MetafileGraphicsRenderer.DSTINVERT
                && this.rasterOp != MetafileGraphicsRenderer.BLACKNESS
                && this.rasterOp != MetafileGraphicsRenderer.WHITENESS
                ) {
            metafile.markUnrenderable();
        }
    }

    public boolean execute(MetafileGraphicsRenderer renderer, int index) {
        return renderer.drawBitmap(this.image, this.background, this.source, this.transform, this.destination, this.mirrorX, this.mirrorY, this.rasterOp);
    }
}
