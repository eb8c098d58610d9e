/*
 * Reads a colour and then a point stored y before x, and sets that single point to the colour. The
 * colour comes first in this record, ahead of the geometry.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Color;
import java.awt.Point;
import java.io.IOException;

class MetaSetPixelRecord extends MetaRecord {

   Point point;
   Color color;


   boolean parseRecord(Metafile metafile) {
      try {
         // The colour precedes the point, so swapping these reads would misread both.
         this.color = this.readColor();
         this.point = this.readPointYX16();
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      renderer.fillPoint(this.point, this.color);
      return true;
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.point).append(", ");
      buffer.append(this.color);
      return buffer.toString();
   }
}
