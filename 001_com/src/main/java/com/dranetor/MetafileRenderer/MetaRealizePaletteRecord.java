package com.dranetor.MetafileRenderer;

/** META_REALIZEPALETTE: palettes are not used for drawing. */
class MetaRealizePaletteRecord extends MetaRecord
{
   boolean parseRecord(Metafile metafile) {
      return true;
   }
   /**
    * Nothing to apply. Always reports success.
    */
   public boolean execute(MetafileGraphicsRenderer renderer, int index) {
      return true;
   }
}
