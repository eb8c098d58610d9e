/*
 * Reads one signed 32-bit value and passes it unchanged to the renderer's setArcDirection,
 * returning that call's result; describe prints the raw value.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class ObjectSelectRecord extends EmfRecord {

   private int index;


   boolean parseRecord(Metafile metafile) {
      try {
         this.index = this.readInt32s();
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      return renderer.setArcDirection(this.index);
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.index);
      return buffer.toString();
   }
}
