/*
 * Reads an unsigned 16-bit mode and passes it to setRop2. execute returns that call's result, so
 * the renderer decides whether the record counts as handled.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class MetaModeRecord extends MetaRecord
{
   int mode;
   boolean parseRecord(Metafile metafile) {
      try {
         this.mode = this.readInt16u();}
      catch (IOException e) {
         return false;}
      return true;
   }
   public boolean execute(MetafileGraphicsRenderer renderer, int index) {
      return renderer.setRop2(this.mode);
   }
   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.mode);
      return buffer.toString();
   }
}
