/*
 * Parses a pen definition: an index, a style word split into four bit fields, a width and a
 * colour. execute registers the pen with the renderer through setPenEntry. It takes the paint from
 * getPaint, so MetaBitmapRecord can substitute a bitmap paint.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Paint;
import java.io.IOException;

class MetaPenRecord extends EmfRecord
{
   int penIndex;
   int penTypeBits;
   int colorMode;
   int endCapBits;
   int joinBits;
   int penWidth;
   Paint paint;
   boolean parseRecord(Metafile metafile) {
      try {
         this.penIndex = this.readInt32s();
         int style = this.readInt32s();
         // The masks keep bits 16–19, 0–3, 8–11 and 12–15. A style of 0x10203 gives type bits
         // 65536, colorMode 3, end cap 0x200 and join 0.
         this.penTypeBits = style & 983040;
         this.colorMode = style & 15;
         this.endCapBits = style & 0xF00;
         this.joinBits = style & 0xF000;
         // Only the width of the dimension is kept.
         this.penWidth = this.readDimension32().width;
         this.paint = this.readColor();
         return true;}
      catch (IOException e) {
         return false;}
   }
   public boolean execute(MetafileGraphicsRenderer renderer, int index) {
      renderer.setPenEntry(this.penIndex, this.penTypeBits, this.colorMode, this.endCapBits, this.joinBits, this.penWidth, this.getPaint(renderer));
      return true;
   }
   Paint getPaint(MetafileGraphicsRenderer renderer) {
      return this.paint;
   }
   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.penIndex).append(", ");
      buffer.append(this.penTypeBits).append(", ");
      buffer.append(this.colorMode).append(", ");
      buffer.append(this.endCapBits).append(", ");
      buffer.append(this.joinBits).append(", ");
      buffer.append(this.penWidth).append(", ");
      buffer.append(this.paint);
      return buffer.toString();
   }
}
