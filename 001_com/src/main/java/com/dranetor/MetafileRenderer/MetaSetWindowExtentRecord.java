package com.dranetor.MetafileRenderer;

/** META_SETWINDOWEXT: the window extent becomes the page size in logical units. */
class MetaSetWindowExtentRecord extends SizeRecord
{
   public boolean execute(MetafileGraphicsRenderer renderer, int index) {
      // The window extent goes to setPageSize. The viewport extent goes to setExtent.
      renderer.setPageSize(this.size);
      return true;
   }
}
