/*
 * Reads one signed 32-bit mode when parsed and hands it to the renderer on playback, whose answer
 * becomes the record's result.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

/** EMR_SETSTRETCHBLTMODE: the mode used when bitmaps are stretched. */
class SetStretchBltModeRecord extends EmfRecord {
   private int mode;
   boolean parseRecord(Metafile metafile) {
      try {
         this.mode = this.readInt32s();
         return true;
      } catch (IOException e) {
         return false;
      }
   }
   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      return renderer.setStretchMode(this.mode);
   }
}
