/*
 * Reads one signed 32-bit value and forwards it unchanged to the renderer's setBkMode, returning
 * that call's result; a short read makes parsing fail.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class ColorIndexRecord2 extends EmfRecord {

   private int value;


   boolean parseRecord(Metafile metafile) {
      try {
         this.value = this.readInt32s();
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      return renderer.setBkMode(this.value);
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.value);
      return buffer.toString();
   }
}
