/*
 * Parses a counted list of points and draws them as one Bezier path. Subclasses decide through
 * readPoint whether each point is read as 16-bit or 32-bit. closed starts false, and execute
 * passes it to drawPolyBezier unchanged.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.io.IOException;

abstract class PointArrayRecord extends EmfRecord {
    private Point[] points;
    boolean closed = false;

    boolean parseRecord(Metafile metafile) {
        try {
            // The bounding rectangle is read only to advance the stream and is not kept.
            readRectangle32Flagged(true);
            int i = readInt32s();
            // A negative count, or one larger than the record's byte length, rejects the record
            // before the array is allocated.
            if (i < 0 || i > this.dataLength) {
                return false;
            }
            this.points = new Point[i];
            for (int j = 0; j < i; j++)
                this.points[j] = readPoint();

            return true;
        } catch (IOException ioexception) {
            return false;
        }
    }

    abstract Point readPoint() throws IOException;

    public boolean execute(MetafileGraphicsRenderer renderer, int index) {
        // drawPolyBezier's result is ignored, so this record always reports success.
        renderer.drawPolyBezier(this.points, this.closed);
        return true;
    }

    public String describe() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < this.points.length; i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(this.points[i]);
        }
        return text.toString();
    }
}
