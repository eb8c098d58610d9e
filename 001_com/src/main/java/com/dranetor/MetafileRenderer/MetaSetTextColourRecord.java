/*
 * Reads one colour and, on execute, passes it to the renderer's setTextColor. The renderer's
 * result is returned, and describe prints the colour.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Color;
import java.io.IOException;

class MetaSetTextColourRecord extends MetaRecord {

   Color color;


   boolean parseRecord(Metafile metafile) {
      try {
         this.color = this.readColor();
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      return renderer.setTextColor(this.color);
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.color);
      return buffer.toString();
   }
}
