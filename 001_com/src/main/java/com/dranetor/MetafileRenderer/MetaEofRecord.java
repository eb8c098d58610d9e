package com.dranetor.MetafileRenderer;

/** META_EOF: ends the record list and draws nothing. */
class MetaEofRecord extends MetaRecord
{
   /**
    * The record carries no data, so nothing is read.
    */
   boolean parseRecord(Metafile metafile) {
      return true;
   }
   public boolean execute(MetafileGraphicsRenderer renderer, int index) {
      return true;
   }
}
