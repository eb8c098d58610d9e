/*
 * Reads a brush style and a 16-bit value, where 1 marks the metafile unrenderable, then builds a
 * bitmap from the rest. When a bitmap exists, the style is forced to 0 and the inherited execute
 * registers a bitmap paint.
 */
package com.dranetor.MetafileRenderer;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;

import java.awt.Paint;
import java.io.IOException;

class MetaDIBCreatePatternBrushRecord extends MetaCreateBrushIndirectRecord {

   private DeviceIndependentBitmap dib;


   boolean parseRecord(Metafile metafile) {
      try {
         this.brushStyle = this.readInt16u();
         if (this.readInt16u() == 1) {
            metafile.markUnrenderable();
         }
         this.dib = this.createBitmap(-1, -1);
         if (this.dib != null) {
            // Style 0 is paired with the bitmap paint that getPaint returns.
            this.brushStyle = 0;
         }
      } catch (IOException e) {
         return false;
      }
      // This also runs when no bitmap was built.
      this.checkBitmap(this.dib, metafile);
      return true;
   }


   Paint getPaint(MetafileGraphicsRenderer renderer) {
      // Without a bitmap, this falls back to the inherited paint field, which this parse does not
      // set.
      return this.dib == null ? this.paint : renderer.createBitmapPaint(this.dib);
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.brushStyle).append(", ");
      buffer.append(this.dib);
      return buffer.toString();
   }
}
