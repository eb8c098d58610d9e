/*
 * parseRecord accepts the record without reading it. A separate call to checkEmbedded builds a
 * nested Metafile, with argument 5, only if the record has at least 12 bytes and carries the tag
 * at data offsets 4–7. execute always returns false.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class MetaEmbeddedRecord extends EmfRecord
{
   Metafile embeddedMetafile;
   boolean parseRecord(Metafile metafile) {
      return true;
   }
   /**
    * Returns true whether or not the tag matches, so callers learn of a match only through
    * embeddedMetafile being non-null.
    */
   boolean checkEmbedded() throws IOException {
      byte[] data = this.getData();
      // Embedded data is tagged with the bytes 'G', 'D', 'I', 'C'.
      if (this.dataLength < 12 || data[4] != 71 || data[5] != 68 || data[6] != 73 || data[7] != 67)
         return true;
      this.embeddedMetafile = new Metafile(this, 5);
      return true;
   }
   public boolean execute(MetafileGraphicsRenderer renderer, int index) {
      return false;
   }
}
