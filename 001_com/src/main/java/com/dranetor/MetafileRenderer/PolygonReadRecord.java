/*
 * Supplies 32-bit point reads, with false as the second argument, to the polygon parse.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Polygon;
import java.io.IOException;

class PolygonReadRecord extends PolygonRecord2 {
    Polygon readPoints(int i) throws IOException {
        return readPolygon32(i, false);
    }
}
