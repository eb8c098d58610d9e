/*
 * Reads a single 32-bit rectangle as the record's data; a failed read makes parseRecord return
 * false and leaves bounds null, which describe prints as "null".
 */
package com.dranetor.MetafileRenderer;

import java.awt.Rectangle;
import java.io.IOException;

class BoundsRecord extends EmfRecord {

   Rectangle bounds;


   boolean parseRecord(Metafile metafile) {
      try {
         this.bounds = this.readRectangle32();
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.bounds);
      return buffer.toString();
   }
}
