/*
 * Reads one signed 32-bit object index and, on execute, asks the renderer to clear that entry.
 * MetaIntRecord does the same for a 16-bit handle. describe prints the index.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class MetaSelectRecord extends EmfRecord
{
   private int objectIndex;
   boolean parseRecord(Metafile metafile) {
      try {
         this.objectIndex = this.readInt32s();}
      catch (IOException e) {
         return false;}
      return true;
   }
   public boolean execute(MetafileGraphicsRenderer renderer, int index) {
      renderer.clearEntry(this.objectIndex);
      return true;
   }
   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.objectIndex);
      return buffer.toString();
   }
}
