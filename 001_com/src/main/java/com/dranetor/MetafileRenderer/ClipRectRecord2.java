/*
 * Reads one flagged 32-bit rectangle and, on execution, paints an ellipse inscribed in it.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Rectangle;
import java.io.IOException;

class ClipRectRecord2 extends EmfRecord {

   private Rectangle clipRect;


   boolean parseRecord(Metafile metafile) {
      try {
         this.clipRect = this.readRectangle32Flagged(true);
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      // Filling before outlining keeps the outline on top of the fill; execute reports success
      // whatever the renderer does.
      renderer.fillEllipse(this.clipRect);
      renderer.drawEllipse(this.clipRect);
      return true;
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.clipRect);
      return buffer.toString();
   }
}
