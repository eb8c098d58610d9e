package com.dranetor.MetafileRenderer;

/** EMR_INTERSECTCLIPRECT: intersects the clip region with the rectangle. */
class IntersectClipRectRecord extends BoundsRecord
{
   public boolean execute(MetafileGraphicsRenderer renderer, int index) {
      // Returns the renderer's result rather than always true.
      return renderer.intersectClipShape(this.bounds);
   }
}
