/*
 * Reads a point count and that many points as a closed polygon. It fills the polygon with the
 * brush, then outlines it with the pen.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Polygon;
import java.io.IOException;

class MetaPolygonRecord extends MetaRecord {
    Polygon polygon;

    boolean parseRecord(Metafile metafile) {
        try {
            this.polygon = readPolygon16(readInt16u(), true);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer renderer, int index) {
        // Filling before outlining keeps the pen edge visible.
        renderer.fillPolygon(this.polygon);
        renderer.drawPolyline(this.polygon, false);
        return true;
    }

    public String describe() {
        StringBuffer text = new StringBuffer();
        text.append(this.polygon.getBounds());
        return text.toString();
    }
}
