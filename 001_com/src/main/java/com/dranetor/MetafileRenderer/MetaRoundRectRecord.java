/*
 * Reads a corner size and then a rectangle, both stored y before x. It draws a rounded rectangle,
 * filling first and then outlining with the same corner size.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;

class MetaRoundRectRecord extends MetaRecord {

   Dimension size;
   Rectangle rect;


   boolean parseRecord(Metafile metafile) {
      try {
         // The size comes before the rectangle in the record, so reading them in the other order
         // would mix the two up.
         this.size = this.readDimensionYX16();
         this.rect = this.readRectangleYX16();
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      renderer.fillRoundRect(this.rect, this.size);
      renderer.drawRoundRect(this.rect, this.size);
      return true;
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.rect).append(", ");
      buffer.append(this.size);
      return buffer.toString();
   }
}
