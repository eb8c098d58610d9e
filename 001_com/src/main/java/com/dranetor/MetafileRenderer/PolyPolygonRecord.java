/*
 * Parses a set of polygons whose points a subclass reads through readPolygon, then fills them
 * together in one renderer call and outlines each one unclosed.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Polygon;
import java.io.IOException;

abstract class PolyPolygonRecord extends EmfRecord {

   private Polygon[] polygons;


   abstract Polygon readPolygon(int pointCount) throws IOException;


   boolean parseRecord(Metafile metafile) {
      try {
         int count = 0;
         int[] pointCounts = null;
         // The leading bounding rectangle is read only to move past it.
         this.readRectangle32Flagged(true);
         count = this.readInt32s();
         // Each polygon needs at least a 4-byte count, so more than dataLength / 4 cannot fit;
         // with 40 data bytes the limit is 10.
         if (count < 0 || count > this.dataLength / 4) {
            return false;
         }
         this.polygons = new Polygon[count];
         pointCounts = new int[count];
         // A total point count comes next and is skipped; each polygon's own count is used
         // instead.
         this.readInt32s();
         for (int i = 0; i < this.polygons.length; ++i) {
            pointCounts[i] = this.readInt32s();
         }
         for (int i = 0; i < this.polygons.length; ++i) {
            this.polygons[i] = this.readPolygon(pointCounts[i]);
         }
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      renderer.fillPolyPolygon(this.polygons);
      for (int i = 0; i < this.polygons.length; ++i) {
         renderer.drawPolyline(this.polygons[i], false);
      }
      return true;
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < this.polygons.length; ++i) {
         if (i > 0) {
            buffer.append(", ");
         }
         buffer.append(this.polygons[i].getBounds());
      }
      return buffer.toString();
   }
}
