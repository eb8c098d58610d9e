/*
 * Reads one 32-bit point; it overrides no execute method, so executing it falls to the inherited
 * EmfRecord behaviour.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.io.IOException;

class PointRecord2 extends EmfRecord {

   Point point;


   boolean parseRecord(Metafile metafile) {
      try {
         this.point = this.readPoint32();
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.point);
      return buffer.toString();
   }
}
