/*
 * Draws its text at its position with its options and clip rectangle, passing fixed 1, 1.0 and 1.0
 * for the remaining renderer arguments and always reporting success; no parsing is declared here.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.awt.Rectangle;

class TextRecord extends MetaRecord
{
  String text;

  Point position;

  int options;

  Rectangle clipRect;

  public boolean execute(MetafileGraphicsRenderer renderer, int index) {
    renderer.drawText(this.text, this.position, this.options, this.clipRect, 1, 1.0F, 1.0F);
    return true;
  }

  public String describe() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("\"").append(this.text).append("\", ");
    buffer.append(this.position).append(", ");
    buffer.append(this.options);
    return buffer.toString();
  }
}
