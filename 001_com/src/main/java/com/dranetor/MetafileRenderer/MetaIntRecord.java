package com.dranetor.MetafileRenderer;

import java.io.IOException;

class MetaIntRecord extends MetaRecord
{
   private int handle;
   boolean parse(Metafile metafile) {
      try {
         this.handle = this.readInt16u();}
      catch (IOException e) {
         return false;}
      return true;
   }
   public boolean render(MetafileGraphicsRenderer renderer, int index) {
      renderer.deleteObject(this.handle);
      return true;
   }
   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.handle);
      return buffer.toString();
   }
}
