/*
 * Reads PolygonRecord's polygons as 16-bit points, passing true to readPolygon16.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Polygon;
import java.io.IOException;

class ShortPolygonReaderAl extends PolygonRecord
{
  Polygon readPolygon(int count) throws IOException {
    return this.readPolygon16(count, true);
  }
}
