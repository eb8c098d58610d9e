/*
 * Reads two signed offsets and passes them to the renderer's moveOrigin; describe prints x before
 * y.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class MetaOffsetWindowOriginRecord extends MetaRecord
{
  int x;

  int y;

  boolean parseRecord(Metafile metafile) {
    try {
      // y is stored first, so it is read first; reversing the reads would swap the axes.
      this.y = this.readInt16s();
      this.x = this.readInt16s();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  public boolean execute(MetafileGraphicsRenderer renderer, int index) {
    renderer.moveOrigin(this.x, this.y);
    return true;
  }

  public String describe() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(this.x).append(", ");
    buffer.append(this.y);
    return buffer.toString();
  }
}
