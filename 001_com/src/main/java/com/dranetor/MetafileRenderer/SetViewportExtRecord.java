package com.dranetor.MetafileRenderer;

/** EMR_SETVIEWPORTEXTEX: sets the viewport extent in device units. */
class SetViewportExtRecord extends MetaDeviceRecord
{
   /**
    * Hands the renderer the record's reader rather than parsed values.
    */
   public boolean execute(MetafileGraphicsRenderer renderer, int index) {
      renderer.setExtent(this.reader);
      return true;
   }
}
