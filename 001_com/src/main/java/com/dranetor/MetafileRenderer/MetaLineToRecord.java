/*
 * Reads one point stored y before x. On execute, it passes the point to the renderer's lineTo,
 * which draws from the current position and makes the point current.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.io.IOException;

class MetaLineToRecord extends MetaRecord
{
  Point point;

  boolean parseRecord(Metafile metafile) {
    try {
      // y precedes x in the record.
      this.point = this.readPointYX16();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  public boolean execute(MetafileGraphicsRenderer renderer, int index) {
    renderer.lineTo(this.point);
    return true;
  }

  public String describe() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(this.point);
    return buffer.toString();
  }
}
