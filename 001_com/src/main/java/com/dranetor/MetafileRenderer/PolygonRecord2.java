/*
 * Parses a polyline record in which an inclusive 32-bit bounding rectangle precedes a signed
 * 32-bit point count and the points, whose encoding each subclass supplies through readPoints;
 * execution draws the polyline and always reports success.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Polygon;
import java.io.IOException;

abstract class PolygonRecord2 extends EmfRecord
{
  private Polygon polygon;

  /**
   * Passed to drawPolyline as its closing flag; starts false.
   */
  boolean closed = false;

  boolean parseRecord(Metafile metafile) {
    try {
      // bounding rectangle is read but not used
      this.readRectangle32Flagged(true);
      int count = this.readInt32s();
      this.polygon = this.readPoints(count);
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  abstract Polygon readPoints(int count) throws IOException;

  public boolean execute(MetafileGraphicsRenderer renderer, int index) {
    renderer.drawPolyline(this.polygon, this.closed);
    return true;
  }

  public String describe() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(this.polygon.getBounds());
    return buffer.toString();
  }
}
