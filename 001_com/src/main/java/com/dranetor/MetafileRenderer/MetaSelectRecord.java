package com.dranetor.MetafileRenderer;

import java.io.IOException;

class MetaSelectRecord extends EnhancedRecord
{
   private int objectIndex;
   boolean parse(Metafile metafile) {
      try {
         this.objectIndex = this.readInt32s();}
      catch (IOException e) {
         return false;}
      return true;
   }
   public boolean render(MetafileGraphicsRenderer renderer, int index) {
      renderer.deleteObject(this.objectIndex);
      return true;
   }
   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.objectIndex);
      return buffer.toString();
   }
}
