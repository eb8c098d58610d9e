/*
 * Reads a region size, a mode and, when the size is positive, a region, then passes region and
 * mode to the renderer's setClipShapeMode.
 */
package com.dranetor.MetafileRenderer;

import java.awt.geom.Area;
import java.io.IOException;

class ClipRegionRecord2 extends EmfRecord {

   private Area region;
   private int mode;


   boolean parseRecord(Metafile metafile) {
      try {
         int regionSize = this.readInt32s();
         this.mode = this.readInt32s();
         // A size of zero or less leaves region null, so execute passes null with the mode and
         // describe prints null for the bounds.
         if (regionSize > 0) {
            this.region = this.readRegion32();
         }
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      return renderer.setClipShapeMode(this.region, this.mode);
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.region == null ? null : this.region.getBounds());
      buffer.append(", ").append(this.mode);
      return buffer.toString();
   }
}
