/*
 * Reads a rectangle stored y before x and draws an ellipse in it. The shape is filled with the
 * brush first and then outlined with the pen.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Rectangle;
import java.io.IOException;

class MetaEllipseRecord extends MetaRecord {

   Rectangle rect;


   boolean parseRecord(Metafile metafile) {
      try {
         this.rect = this.readRectangleYX16();
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      // Filling first keeps the outline from being painted over.
      renderer.fillEllipse(this.rect);
      renderer.drawEllipse(this.rect);
      return true;
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.rect);
      return buffer.toString();
   }
}
