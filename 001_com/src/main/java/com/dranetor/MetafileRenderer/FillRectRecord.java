/*
 * Reads two signed ints, a color and a raster-op code, and on execution hands them to the
 * renderer's setPaintEntry, always returning true.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Paint;
import java.io.IOException;

class FillRectRecord extends EmfRecord {

   int left,
               top,
               ropCode;
   Paint paint;


   boolean parseRecord(Metafile metafile) {
      try {
         this.left = this.readInt32s();
         this.top = this.readInt32s();
         this.paint = this.readColor();
         this.ropCode = this.readInt32s();
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      renderer.setPaintEntry(this.left, this.top, this.getPaint(renderer), this.ropCode);
      return true;
   }


   /**
    * Execute takes its paint from this method rather than the field, so a subclass can override it
    * to compute the paint from the renderer; this version ignores the renderer.
    */
   Paint getPaint(MetafileGraphicsRenderer renderer) {
      return this.paint;
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.left).append(", ");
      buffer.append(this.top).append(", ");
      buffer.append(this.paint).append(", ");
      buffer.append(this.ropCode);
      return buffer.toString();
   }
}
