package com.dranetor.MetafileRenderer;

import java.io.IOException;

class MetaPolyRecord extends TextRecord
{
   boolean parse(Metafile metafile) {
      try {
         this.text = this.readString(this.readInt16u());
         this.position = this.readPoint();
         this.flags = 0;
         return true;}
      catch (IOException e) {
         return false;}
   }
}
