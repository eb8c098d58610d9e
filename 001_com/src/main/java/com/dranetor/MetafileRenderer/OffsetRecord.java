/*
 * Reads one 32-bit point and makes it the renderer's current point on execution.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.io.IOException;

class OffsetRecord extends EmfRecord {

   private Point origin;


   boolean parseRecord(Metafile metafile) {
      try {
         this.origin = this.readPoint32();
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      // The result reported is always true, whatever the renderer does with the point.
      renderer.setCurrentPoint(this.origin);
      return true;
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.origin);
      return buffer.toString();
   }
}
