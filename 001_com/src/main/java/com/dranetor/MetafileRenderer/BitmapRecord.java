/*
 * Turns a parsed device-independent bitmap into a full-image draw. Both parse paths build the
 * bitmap and set the metafile frame to a rectangle at the origin sized to the bitmap. They also
 * pass the bitmap's resolution to the metafile when it has one. parseRecord decodes the bytes read
 * ahead into the record; readBitmap2 decodes directly from a stream.
 */
package com.dranetor.MetafileRenderer;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;
import com.dranetor.Utilities.Extent;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.IOException;

class BitmapRecord extends BitmapFileRecord {
    private DeviceIndependentBitmap bitmap;
    private Rectangle bounds;

    boolean parseRecord(Metafile metafile) {
        try {
            // Decodes from the record's own data buffer, so readData must have run first.
            this.bitmap = createBitmap(-1, -1);
            // The same rectangle serves as frame, source and destination, so a 100 by 50 bitmap
            // draws 1:1 into (0, 0, 100, 50).
            this.bounds = new Rectangle(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
            metafile.setFrame(this.bounds);
            Dimension dimension = this.bitmap.getResolution();
            // The resolution is optional; without it the metafile keeps its current resolution.
            if (dimension != null) {
                metafile.setResolution(new Extent(dimension));
            }
            return true;
        } catch (IOException ioexception) {
            return false;
        }
    }

    boolean readBitmap2(DataInput input, Metafile metafile) {
        try {
            this.bitmap = new DeviceIndependentBitmap(input);
            this.bounds = new Rectangle(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
            metafile.setFrame(this.bounds);
            Dimension dimension = this.bitmap.getResolution();
            if (dimension != null) {
                metafile.setResolution(new Extent(dimension));
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer renderer, int index) {
        // Draws unmirrored with raster op SRCCOPY, the first value BitBltRecord2.checkRasterOp
        // accepts.
        return renderer.drawBitmap(this.bitmap, null, this.bounds, null, this.bounds, false, false, MetafileGraphicsRenderer.SRCCOPY);
    }

    public String describe() {
        StringBuffer text = new StringBuffer();
        // Appends the bitmap's string form and then the bounds.
        text.append(this.bitmap).append(", ");
        text.append(this.bounds);
        return text.toString();
    }
}
