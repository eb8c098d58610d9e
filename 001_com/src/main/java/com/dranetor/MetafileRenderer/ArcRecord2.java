/*
 * Parses an arc stored as end point, start point, then bounds, all in y-before-x 16-bit order,
 * turning both points into degree angles around the bounds' centre.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

class ArcRecord2 extends MetaRecord
{
  Rectangle bounds;

  double startAngle;

  double sweepAngle;

  boolean parseRecord(Metafile metafile) {
    try {
      Point end = this.readPointYX16();
      Point start = this.readPointYX16();
      this.bounds = this.readRectangleYX16();
      this.startAngle = this.angleOf(this.bounds, start);
      double endAngle = this.angleOf(this.bounds, end);

      // Keeps the sweep positive: start 300 and end 30 give end 390 and sweep 90; equal angles
      // give a full 360.
      if (endAngle <= this.startAngle) {
        endAngle += 360.0D;
      }

      this.sweepAngle = endAngle - this.startAngle;
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  public String describe() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(this.bounds).append(", ");
    buffer.append(this.startAngle).append(", ");
    buffer.append(this.sweepAngle);
    return buffer.toString();
  }
}
