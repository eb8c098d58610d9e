package com.dranetor.MetafileRenderer;

/** META_CREATEPALETTE: palettes are not used for drawing, but the object takes the next free slot. */
class MetaCreatePaletteRecord extends MetaRecord
{
   /**
    * Reads nothing. The palette contents play no part in drawing.
    */
   boolean parseRecord(Metafile metafile) {
      return true;
   }
   public boolean execute(MetafileGraphicsRenderer renderer, int index) {
      renderer.setNoopEntry(-1);
      return true;
   }
}
