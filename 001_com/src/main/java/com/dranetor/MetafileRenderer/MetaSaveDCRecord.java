package com.dranetor.MetafileRenderer;

/** META_SAVEDC: pushes the drawing state; META_RESTOREDC pops it. */
class MetaSaveDCRecord extends MetaRecord
{
   /**
    * The record carries no data, so nothing is read.
    */
   boolean parseRecord(Metafile metafile) {
      return true;
   }
   public boolean execute(MetafileGraphicsRenderer renderer, int index) {
      renderer.pushState();
      return true;
   }
}
