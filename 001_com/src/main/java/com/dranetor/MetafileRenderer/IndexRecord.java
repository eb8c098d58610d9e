/*
 * Holds one signed 32-bit value; execution passes it to the renderer's text-alignment setter and
 * returns that call's result, while truncated data makes parsing fail.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class IndexRecord extends EmfRecord
{
  private int index;

  boolean parseRecord(Metafile metafile) {
    try {
      this.index = this.readInt32s();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  public boolean execute(MetafileGraphicsRenderer renderer, int recordIndex) {
    return renderer.setTextAlign(this.index);
  }

  public String describe() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(this.index);
    return buffer.toString();
  }
}
