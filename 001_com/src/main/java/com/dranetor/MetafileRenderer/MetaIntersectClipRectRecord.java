/*
 * Intersects the clip region with the inherited rectangle. The first such rectangle also becomes
 * the metafile frame if no frame has been set yet.
 */
package com.dranetor.MetafileRenderer;

class MetaIntersectClipRectRecord extends ClipRectRecord {

   boolean parseRecord(Metafile metafile) {
      if (!super.parseRecord(metafile)) {
         return false;
      }
      // This runs only while there is no frame; a later record never replaces it.
      if (metafile.getFrame() == null) {
         metafile.setFrame(this.clipBounds);
      }
      return true;
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      return renderer.intersectClipShape(this.clipBounds);
   }
}
