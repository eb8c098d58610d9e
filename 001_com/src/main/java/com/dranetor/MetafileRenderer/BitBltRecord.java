/*
 * Holds one bitmap copy (bitmap, source and destination rectangles, mirror flags and raster
 * operation) and hands it to the renderer's drawBitmap in one call.
 */
package com.dranetor.MetafileRenderer;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;

import java.awt.Rectangle;

class BitBltRecord extends MetaRecord {

   DeviceIndependentBitmap bitmap;
   int rasterOp = MetafileGraphicsRenderer.SRCCOPY;
   Rectangle destRect,
             srcRect;
   boolean flipX,
           flipY;


   /**
    * True when exactly one argument is negative; zero counts as non-negative, so (0, -1) gives
    * true and (0, 5) gives false.
    */
   boolean signsDiffer(int first, int second) {
      boolean firstNonNegative = first >= 0;
      boolean secondNonNegative = second >= 0;
      return firstNonNegative != secondNonNegative;
   }


   // Raster operations other than these cannot be rendered
   void checkRasterOp(Metafile metafile) {
      if (this.rasterOp != MetafileGraphicsRenderer.SRCCOPY && this.rasterOp != MetafileGraphicsRenderer.NOTSRCCOPY && this.rasterOp != MetafileGraphicsRenderer.PATCOPY && this.rasterOp != MetafileGraphicsRenderer.PATINVERT &&
                  this.rasterOp != MetafileGraphicsRenderer.DSTINVERT && this.rasterOp != MetafileGraphicsRenderer.BLACKNESS && this.rasterOp != MetafileGraphicsRenderer.WHITENESS) {
         // This only flags the metafile and returns nothing, so the caller decides what happens
         // next.
         metafile.markUnrenderable();
      }
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      return renderer.drawBitmap(this.bitmap, null, this.destRect, null, this.srcRect, this.flipX, this.flipY, this.rasterOp);
   }
}
