/*
 * Reads two signed 32-bit values in order and passes them, first then second, to the renderer's
 * translateClip, returning its result; a short read makes parseRecord return false.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class IntPairRecord extends EmfRecord {

   private int first,
               second;


   boolean parseRecord(Metafile metafile) {
      try {
         this.first = this.readInt32s();
         this.second = this.readInt32s();
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      return renderer.translateClip(this.first, this.second);
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.first).append(", ");
      buffer.append(this.second);
      return buffer.toString();
   }
}
