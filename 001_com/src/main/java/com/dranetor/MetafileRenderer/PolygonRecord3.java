package com.dranetor.MetafileRenderer;

import java.awt.Polygon;
import java.io.IOException;

class PolygonRecord3 extends MetaRecord {

   Polygon polygon;


   boolean read(Metafile metafile) {
      try {
         this.polygon = this.readPolygon16(this.readInt16u(), false);
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean draw(MetafileGraphicsRenderer renderer, int flags) {
      renderer.drawPolygon(this.polygon, false);
      return true;
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.polygon.getBounds());
      return buffer.toString();
   }
}
