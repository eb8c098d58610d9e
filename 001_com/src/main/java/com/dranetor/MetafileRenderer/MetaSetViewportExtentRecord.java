package com.dranetor.MetafileRenderer;

/** META_SETVIEWPORTEXT: sets the viewport extent in device units. */
class MetaSetViewportExtentRecord extends SizeRecord
{
   public boolean execute(MetafileGraphicsRenderer renderer, int index) {
      // The viewport extent goes to setExtent. The window extent goes to setPageSize.
      renderer.setExtent(this.size);
      return true;
   }
}
