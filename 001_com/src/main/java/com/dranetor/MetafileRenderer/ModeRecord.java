/*
 * Reads one signed 32-bit mode and forwards it unchanged to the renderer's setFillRule; no range
 * check is made here, so any value reaches the renderer.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class ModeRecord extends EmfRecord {

   private int mode;


   boolean parseRecord(Metafile metafile) {
      try {
         this.mode = this.readInt32s();
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      return renderer.setFillRule(this.mode);
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.mode);
      return buffer.toString();
   }
}
