/*
 * A fill record whose paint can be a bitmap pattern instead of the inherited paint. parseRecord
 * reads a value into left and uses top as a flag: 1 until a bitmap is built, then 0. getPaint
 * builds a bitmap paint through the renderer whenever a bitmap exists.
 */
package com.dranetor.MetafileRenderer;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;

import java.awt.Paint;
import java.io.IOException;

class PatternBrushRecord extends FillRectRecord {
    private DeviceIndependentBitmap bitmap;

    boolean parseRecord(Metafile metafile) {
        try {
            this.left = readInt32s();
            this.top = 1;
            // A second value equal to 1 marks the whole metafile unrenderable, but parsing still
            // continues.
            if (readInt32s() == 1) {
                metafile.markUnrenderable();
            }
            int i = readOffset();
            int j = readInt32s();
            int k = readOffset();
            int l = readInt32s();
            // A bitmap is built only when both sizes are positive; otherwise bitmap stays null and
            // top stays 1.
            if (j > 0 && l > 0) {
                this.bitmap = createBitmap(i, k);
                if (this.bitmap != null) {
                    this.top = 0;
                }
            }
        } catch (IOException e) {
            return false;
        }
        // Runs after the try block, so it also sees a null bitmap.
        checkBitmap(this.bitmap, metafile);
        return true;
    }

    Paint getPaint(MetafileGraphicsRenderer renderer) {
        if (this.bitmap == null) {
            return this.paint;
        }
        return renderer.createBitmapPaint(this.bitmap);
    }
}
