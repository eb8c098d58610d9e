/*
 * Reads several polygons. First comes their count, then every point count, then each polygon's
 * points in order. All of them are filled in one call and then outlined one by one.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Polygon;
import java.io.IOException;

class MetaPolyPolygonRecord extends MetaRecord {

   Polygon[] polygons;


   boolean parseRecord(Metafile metafile) {
      try {
         int count = 0;
         int[] pointCounts = null;
         // A count of 0 gives empty arrays, so execute draws nothing and describe returns an empty
         // string.
         count = this.readInt16u();
         this.polygons = new Polygon[count];
         pointCounts = new int[count];
         // All point counts come before any point, so they must be collected first; counts 4 and 3
         // then read 4 points, then 3.
         for (int i = 0; i < this.polygons.length; ++i) {
            pointCounts[i] = this.readInt16u();
         }
         for (int i = 0; i < this.polygons.length; ++i) {
            this.polygons[i] = this.readPolygon16(pointCounts[i], true);
         }
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      // Filling them together lets the renderer treat them as one shape; the outlines are drawn on
      // top afterwards.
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
