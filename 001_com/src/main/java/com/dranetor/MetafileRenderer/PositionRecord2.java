package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.io.IOException;

class PositionRecord2 extends MetaRecord {

   Point point;


   boolean read(Metafile metafile) {
      try {
         this.point = this.readPointYX16();
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean draw(MetafileGraphicsRenderer renderer, int flags) {
      renderer.moveTo(this.point);
      return true;
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.point);
      return buffer.toString();
   }
}
