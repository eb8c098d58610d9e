package com.dranetor.MetafileRenderer;

/** EMR_SETWINDOWEXTEX: the window extent becomes the page size in logical units. */
class SetWindowExtRecord extends MetaDeviceRecord
{
   /**
    * The window extent goes to setPageSize, not to setExtent as the viewport extent does.
    */
   public boolean execute(MetafileGraphicsRenderer renderer, int index) {
      renderer.setPageSize(this.reader);
      return true;
   }
}
