/*
 * Reads a brush style, colour and hatch, and registers them with the renderer as a new paint
 * entry. The paint comes from getPaint, so a subclass can supply a different paint.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Paint;
import java.io.IOException;

class MetaCreateBrushIndirectRecord extends MetaRecord {

   /**
    * These fields are package-visible so the pattern-brush subclass can fill them in its own
    * parse.
    */
   int brushStyle,
               brushHatch;
   Paint paint;


   boolean parseRecord(Metafile metafile) {
      try {
         this.brushStyle = this.readInt16u();
         this.paint = this.readColor();
         this.brushHatch = this.readInt16u();
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      // The record carries no slot number, so -1 is passed, as the other creating records here do.
      renderer.setPaintEntry(-1, this.brushStyle, this.getPaint(renderer), this.brushHatch);
      return true;
   }


   /**
    * Extension point for subclasses: the pattern-brush subclass overrides this to return a bitmap
    * paint.
    */
   Paint getPaint(MetafileGraphicsRenderer renderer) {
      return this.paint;
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.brushStyle).append(", ");
      buffer.append(this.paint).append(", ");
      buffer.append(this.brushHatch);
      return buffer.toString();
   }
}
