package com.dranetor.MetafileRenderer;

/** EMR_EXCLUDECLIPRECT: removes the rectangle from the clip region. */
class ExcludeClipRectRecord extends BoundsRecord
{
   public boolean execute(MetafileGraphicsRenderer renderer, int index) {
      // Returns the renderer's result rather than always true.
      return renderer.excludeClipShape(this.bounds);
   }
}
