/*
 * Parses a pen record that carries a bitmap along with the pen fields: bitmap offsets and sizes, a
 * style word, a width, a brush style, a colour and a list of style entries. It fills the same
 * fields MetaPenRecord uses, so the inherited execute passes them to setPenEntry. Because getPaint
 * is overridden, a bitmap paint from the renderer replaces the plain colour whenever a bitmap was
 * built.
 */
package com.dranetor.MetafileRenderer;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;

import java.awt.Paint;
import java.io.IOException;

class MetaBitmapRecord extends MetaPenRecord
{
   private DeviceIndependentBitmap bitmap;
   boolean parseRecord(Metafile metafile) {
      try {
         this.penIndex = this.readInt32s();
         int bitmapInfoOffset = this.readOffset();
         int bitmapInfoSize = this.readInt32s();
         int bitsOffset = this.readOffset();
         int bitsSize = this.readInt32s();
         int style = this.readInt32s();
         this.penTypeBits = style & 983040;
         this.colorMode = style & 15;
         this.endCapBits = style & 0xF00;
         this.joinBits = style & 0xF000;
         this.penWidth = this.readInt32s();
         int brushStyle = this.readInt32s();
         // Brush style 1 forces colorMode to 5, and that also stops a bitmap from being built
         // below.
         if (brushStyle == 1)
            this.colorMode = 5;
         this.paint = this.readColor();
         // One 32-bit field is read only to advance past it.
         this.readInt32s();
         int styleEntryCount = this.readInt32s();
         // Each entry takes 4 bytes, so the count cannot exceed dataLength / 4; with a 64-byte
         // record the limit is 16. The IOException makes parseRecord return false.
         if (styleEntryCount > this.dataLength / 4)
            throw new IOException("Style entry count exceeds record size: " + styleEntryCount);
         if (styleEntryCount > 0) {
            int[] styleEntries = new int[styleEntryCount];
            for (int i = 0; i < styleEntryCount; ++i)
               styleEntries[i] = this.readInt32s();}
         // A bitmap is built only when the pen type bits are exactly 65536, the colour mode is not
         // 5, and both sizes are positive.
         if ((style & 983040) == 65536 && this.colorMode != 5 && bitmapInfoSize > 0 && bitsSize > 0)
            this.bitmap = this.createBitmap(bitmapInfoOffset, bitsOffset);}
      catch (IOException e) {
         return false;}
      // Runs only after a successful parse, and also runs when bitmap is null.
      this.checkBitmap(this.bitmap, metafile);
      return true;
   }
   Paint getPaint(MetafileGraphicsRenderer renderer) {
      if (this.bitmap == null)
         return this.paint;
      return renderer.createBitmapPaint(this.bitmap);
   }
}
