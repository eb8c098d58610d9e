/*
 * Removes the inherited rectangle from the clip region and returns the renderer's result.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Shape;

class MetaExcludeClipRectRecord extends ClipRectRecord {

   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      return renderer.excludeClipShape((Shape)this.clipBounds);
   }
}
