/*
 * Reads EMR_POLYLINE16 points as 16-bit coordinates through readPolygon16, passing false as its
 * second argument.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Polygon;
import java.io.IOException;

/** EMR_POLYLINE16: PolygonReadRecord with 16-bit points. */
class PolyLine16Record extends PolygonRecord2 {
    Polygon readPoints(int i) throws IOException {
        return readPolygon16(i, false);
    }
}
