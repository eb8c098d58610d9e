package com.dranetor.MetafileRenderer;

import java.awt.Rectangle;
import java.io.IOException;

class RectangleRecord extends MetaRecord {

   Rectangle rect;


   boolean read(Metafile metafile) {
      try {
         this.rect = this.readRectangleYX16();
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean draw(MetafileGraphicsRenderer renderer, int flags) {
      renderer.fillRect(this.rect);
      renderer.drawRect(this.rect);
      return true;
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.rect);
      return buffer.toString();
   }
}
