/*
 * Parses an affine transform stored as six floats followed by a signed 32-bit mode, and on
 * execution hands both to the renderer, returning its result; since the mode comes after the
 * matrix, the two reads must stay in this order, and truncated data makes parsing fail.
 */
package com.dranetor.MetafileRenderer;

import java.awt.geom.AffineTransform;
import java.io.IOException;

class TransformRecord extends EmfRecord
{
  private AffineTransform transform;

  private int mode;

  boolean parseRecord(Metafile metafile) {
    try {
      this.transform = this.readTransform();
      this.mode = this.readInt32s();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  public boolean execute(MetafileGraphicsRenderer renderer, int index) {
    return renderer.applyTransform(this.transform, this.mode);
  }

  public String describe() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(this.transform).append(", ");
    buffer.append(this.mode);
    return buffer.toString();
  }
}
