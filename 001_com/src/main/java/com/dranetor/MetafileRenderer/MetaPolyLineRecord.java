/*
 * Reads a point count followed by that many points, then strokes them with the pen as a polyline
 * without filling.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Polygon;
import java.io.IOException;

class MetaPolyLineRecord extends MetaRecord {

   Polygon polygon;


   boolean parseRecord(Metafile metafile) {
      try {
         // The count is read inline and sets how many points follow.
         this.polygon = this.readPolygon16(this.readInt16u(), false);
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      renderer.drawPolyline(this.polygon, false);
      return true;
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.polygon.getBounds());
      return buffer.toString();
   }
}
