/*
 * Reads a 16-bit byte count, then that many ANSI characters, then a position stored y before x.
 * options is reset to 0.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class MetaPolyRecord extends TextRecord
{
   boolean parseRecord(Metafile metafile) {
      try {
         this.text = this.readAnsiString(this.readInt16u());
         this.position = this.readPointYX16();
         this.options = 0;
         return true;}
      catch (IOException e) {
         return false;}
   }
}
