/*
 * Skips four 32-bit values, then builds a nested Metafile from this record, with argument 2, when
 * dataLength is at least 16. Only a read error makes parsing fail.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class MetaRectRecord extends GdiCommentRecord
{
   Metafile embeddedMetafile;
   boolean parseRecord(Metafile metafile) {
      try {
         this.readInt32s();
         this.readInt32s();
         this.readInt32s();
         this.readInt32s();
         return this.checkLength();
      }
      catch (IOException e) {
         return false;
      }
   }
   /**
    * Returns true in both cases; a nested metafile exists only if embeddedMetafile is non-null.
    */
   boolean checkLength() throws IOException {
      if (this.dataLength < 16)
         return true;
      this.embeddedMetafile = new Metafile(this, 2);
      return true;
   }
}
