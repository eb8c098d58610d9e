package com.dranetor.MetafileRenderer;

import java.awt.Rectangle;
import java.io.IOException;

class MetaClipRectRecord extends EnhancedRecord
{
   private Rectangle clipRect;
   boolean parse(Metafile metafile) {
      try {
         this.clipRect = this.readRectangle(true);}
      catch (IOException e) {
         return false;}
      return true;
   }
   public boolean render(MetafileGraphicsRenderer renderer, int index) {
      renderer.normalizeRectangle(this.clipRect);
      renderer.clipExcludeShape(this.clipRect);
      return true;
   }
   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.clipRect);
      return buffer.toString();
   }
}
