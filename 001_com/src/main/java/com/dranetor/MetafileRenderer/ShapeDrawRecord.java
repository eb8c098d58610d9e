package com.dranetor.MetafileRenderer;

import java.awt.Shape;

class ShapeDrawRecord extends ClipRectRecord {

   public boolean draw(MetafileGraphicsRenderer renderer, int flags) {
      return renderer.clipExcludeShape((Shape)this.clipBounds);
   }
}
