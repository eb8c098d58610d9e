/*
 * Reads a point stored y before x and makes it the renderer's current position without drawing
 * anything. A following line-to record starts from this point.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.io.IOException;

class MetaMoveToRecord extends MetaRecord {

   Point point;


   boolean parseRecord(Metafile metafile) {
      try {
         this.point = this.readPointYX16();
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      // Only the position changes; no output is drawn.
      renderer.setCurrentPoint(this.point);
      return true;
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.point);
      return buffer.toString();
   }
}
