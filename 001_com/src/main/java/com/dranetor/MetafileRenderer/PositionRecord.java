/*
 * Holds a point read as two signed 32-bit values, x then y; execution sets it as the renderer's
 * brush origin and returns that call's result, while truncated data makes parsing fail.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.io.IOException;

class PositionRecord extends EmfRecord
{
  private Point position;

  boolean parseRecord(Metafile metafile) {
    try {
      this.position = this.readPoint32();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  public boolean execute(MetafileGraphicsRenderer renderer, int index) {
    return renderer.setBrushOrigin(this.position);
  }

  public String describe() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(this.position);
    return buffer.toString();
  }
}
