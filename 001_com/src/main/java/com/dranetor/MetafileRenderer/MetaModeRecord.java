package com.dranetor.MetafileRenderer;

import java.io.IOException;

class MetaModeRecord extends MetaRecord
{
   int mode;
   boolean parse(Metafile metafile) {
      try {
         this.mode = this.readInt16u();}
      catch (IOException e) {
         return false;}
      return true;
   }
   public boolean render(MetafileGraphicsRenderer renderer, int index) {
      return renderer.setDrawMode(this.mode);
   }
   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.mode);
      return buffer.toString();
   }
}
