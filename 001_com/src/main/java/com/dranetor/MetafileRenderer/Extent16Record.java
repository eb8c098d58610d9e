/*
 * Reads two signed 16-bit values, x first then y, and describes them y first; truncated data makes
 * parsing report failure.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class Extent16Record extends MetaRecord
{
  int y;

  int x;

  boolean parseRecord(Metafile metafile) {
    try {
      this.x = this.readInt16s();
      this.y = this.readInt16s();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  public String describe() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(this.y).append(", ");
    buffer.append(this.x);
    return buffer.toString();
  }
}
