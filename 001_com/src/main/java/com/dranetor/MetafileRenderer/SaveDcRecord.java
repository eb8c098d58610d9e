package com.dranetor.MetafileRenderer;

/** EMR_SAVEDC: pushes the drawing state; EMR_RESTOREDC pops it. */
class SaveDcRecord extends NoOpRecordBase
{
   /**
    * Unlike the other NoOpRecordBase records, playback here changes renderer state.
    */
   public boolean execute(MetafileGraphicsRenderer renderer, int index) {
      renderer.pushState();
      return true;
   }
}
