/*
 * Reads a 16-bit dimension with readDimensionYX16 and wraps it in an Extent; with no execute
 * override, running it uses the inherited MetaRecord behaviour.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class SizeRecord extends MetaRecord {

   com.dranetor.Utilities.Extent size;


   boolean parseRecord(Metafile metafile) {
      try {
         this.size = new com.dranetor.Utilities.Extent(this.readDimensionYX16());
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.size);
      return buffer.toString();
   }
}
