/*
 * Reads one unsigned 16-bit handle, always in the range 0–65535. On execute the renderer clears
 * the entry at that handle, and describe prints the number.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class MetaIntRecord extends MetaRecord
{
   private int handle;
   boolean parseRecord(Metafile metafile) {
      try {
         this.handle = this.readInt16u();}
      catch (IOException e) {
         return false;}
      return true;
   }
   public boolean execute(MetafileGraphicsRenderer renderer, int index) {
      renderer.clearEntry(this.handle);
      return true;
   }
   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.handle);
      return buffer.toString();
   }
}
