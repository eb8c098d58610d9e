/*
 * Reads one 16-bit field with readInt16u and forwards it to the renderer's applyInt16; unlike most
 * records here it extends MetaRecord rather than EmfRecord.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class Int16Record extends MetaRecord {

   int value;


   boolean parseRecord(Metafile metafile) {
      try {
         this.value = this.readInt16u();
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      return renderer.applyInt16(this.value);
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.value);
      return buffer.toString();
   }
}
