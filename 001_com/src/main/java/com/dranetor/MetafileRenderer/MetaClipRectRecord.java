/*
 * Reads one rectangle with the flagged 32-bit reader. On execute it fills that rectangle and then
 * outlines it using the renderer's current state, and describe prints the rectangle.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Rectangle;
import java.io.IOException;

class MetaClipRectRecord extends EmfRecord
{
   private Rectangle clipRect;
   boolean parseRecord(Metafile metafile) {
      try {
         this.clipRect = this.readRectangle32Flagged(true);}
      catch (IOException e) {
         return false;}
      return true;
   }
   public boolean execute(MetafileGraphicsRenderer renderer, int index) {
      renderer.fillRectangle(this.clipRect);
      renderer.drawRectangle(this.clipRect);
      return true;
   }
   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.clipRect);
      return buffer.toString();
   }
}
