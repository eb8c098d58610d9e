/*
 * Parses four signed 16-bit edges stored top, left, bottom, right, keeping them as separate fields
 * rather than building a rectangle; truncated data makes parsing fail.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class Rect16Record extends MetaRecord
{
  int right;

  int bottom;

  int left;

  int top;

  boolean parseRecord(Metafile metafile) {
    try {
      this.top = this.readInt16s();
      this.left = this.readInt16s();
      this.bottom = this.readInt16s();
      this.right = this.readInt16s();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Lists the edges in reverse of their stored order: right, bottom, left, top.
   */
  public String describe() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(this.right).append(", ");
    buffer.append(this.bottom).append(", ");
    buffer.append(this.left).append(", ");
    buffer.append(this.top);
    return buffer.toString();
  }
}
