package com.dranetor.MetafileRenderer;

import java.awt.Paint;
import java.io.IOException;

class MetaPenRecord extends EnhancedRecord
{
   int penIndex;
   int penTypeBits;
   int colorMode;
   int endCapBits;
   int joinBits;
   int penWidth;
   Paint paint;
   boolean parse(Metafile metafile) {
      try {
         this.penIndex = this.readInt32s();
         int style = this.readInt32s();
         this.penTypeBits = style & 983040;
         this.colorMode = style & 15;
         this.endCapBits = style & 0xF00;
         this.joinBits = style & 0xF000;
         this.penWidth = this.readSize().width;
         this.paint = this.readPaint();
         return true;}
      catch (IOException e) {
         return false;}
   }
   public boolean render(MetafileGraphicsRenderer renderer, int index) {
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
