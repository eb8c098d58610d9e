/*
 * Holds one signed 32-bit operand; execution passes it to the renderer as page units and returns
 * that call's result, while truncated data makes parsing fail.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class Int32Record extends EmfRecord
{
  private int operand;

  boolean parseRecord(Metafile metafile) {
    try {
      this.operand = this.readInt32s();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  public boolean execute(MetafileGraphicsRenderer renderer, int index) {
    return renderer.setPageUnits(this.operand);
  }

  public String describe() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(this.operand);
    return buffer.toString();
  }
}
