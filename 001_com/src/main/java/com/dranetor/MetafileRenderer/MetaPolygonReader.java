/*
 * Reads each polygon of a poly-polygon record as 32-bit points, passing true to readPolygon32.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Polygon;
import java.io.IOException;

class MetaPolygonReader extends PolyPolygonRecord
{
   Polygon readPolygon(int count) throws IOException {
      return this.readPolygon32(count, true);
   }
}
