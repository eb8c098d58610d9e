/*
 * Parses a box and a corner size, then on playback fills and outlines a rounded rectangle with
 * them.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;

/** EMR_ROUNDRECT: box (inclusive) and corner ellipse size, filled and outlined. */
class RoundRectRecord extends EmfRecord {
   private Rectangle rect;
   private Dimension size;
   boolean parseRecord(Metafile metafile) {
      try {
         this.rect = this.readRectangle32Flagged(true);
         this.size = this.readDimension32();
         return true;
      } catch (IOException e) {
         // A short read reports the parse as failed and leaves the fields null.
         return false;
      }
   }
   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      // Filling first lets the outline drawn next sit on top of the fill's edge.
      renderer.fillRoundRect(this.rect, this.size);
      renderer.drawRoundRect(this.rect, this.size);
      return true;
   }
}
