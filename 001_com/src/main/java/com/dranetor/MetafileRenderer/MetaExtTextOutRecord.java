/*
 * Reads a position, a length and options, an optional clip rectangle, then the text. Some option
 * bits mark the metafile as unrenderable.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class MetaExtTextOutRecord extends TextRecord {

   boolean parseRecord(Metafile metafile) {
      try {
         this.position = this.readPointYX16();
         int length = this.readInt16u();
         this.options = this.readInt16u();
         // The clip rectangle is read only when bit 2 or bit 4 is set: options 4 reads it, options
         // 1 does not.
         if ((this.options & 6) != 0) {
            this.clipRect = this.readRectangle16();
         }
         this.text = this.readAnsiString(length);
      } catch (IOException e) {
         return false;
      }
      // This path also marks the metafile finished, but only when the text is not empty.
      if ((this.options & 16) != 0 && this.text.length() > 0) {
         metafile.markFinished();
         metafile.markUnrenderable();
      }
      if ((this.options & 8192) != 0) {
         metafile.markUnrenderable();
      }
      return true;
   }
}
