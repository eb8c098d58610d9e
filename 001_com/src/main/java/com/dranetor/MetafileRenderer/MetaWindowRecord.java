/*
 * Parses a bitmap transfer with 16-bit geometry: a raster op, then the source and destination
 * rectangles, then the bitmap. It derives per-axis scale factors from the two sizes. After a
 * successful read it registers the bitmap and completes parsing against the metafile.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class MetaWindowRecord extends BitmapBlitRecord
{
   boolean parseRecord(Metafile metafile) {
      try {
         this.rasterOp = this.readInt32s();
         // Each rectangle is stored in the order height, width, y, x, and makeRectangle rebuilds
         // it as x, y, width, height.
         int sourceHeight = this.readInt16s();
         int sourceWidth = this.readInt16s();
         int sourceY = this.readInt16s();
         int sourceX = this.readInt16s();
         this.sourceRect = MetafileRecordReader.makeRectangle(sourceX, sourceY, sourceWidth, sourceHeight, false);
         int destHeight = this.readInt16s();
         int destWidth = this.readInt16s();
         int destY = this.readInt16s();
         int destX = this.readInt16s();
         this.destRect = MetafileRecordReader.makeRectangle(destX, destY, destWidth, destHeight, false);
         // Width and height are scaled independently, each from its source and destination size.
         this.scaleX = this.scaleFactor(sourceWidth, destWidth);
         this.scaleY = this.scaleFactor(sourceHeight, destHeight);
         this.bitmap = this.readBitmap(-1, -1);}
      catch (IOException e) {
         return false;}
      // These run only after every read succeeds; an IOException returns false before the bitmap
      // is registered.
      this.registerBitmap(this.bitmap, metafile);
      this.finishParse(metafile);
      return true;
   }
   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.bitmap).append(", ");
      buffer.append(this.sourceRect).append(", ");
      buffer.append(this.destRect).append(", ");
      buffer.append(this.scaleX).append(", ");
      buffer.append(this.scaleY).append(", ");
      buffer.append(this.rasterOp);
      return buffer.toString();
   }
}
