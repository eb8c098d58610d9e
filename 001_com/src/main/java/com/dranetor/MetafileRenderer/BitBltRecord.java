package com.dranetor.MetafileRenderer;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;

import java.awt.Rectangle;

class BitBltRecord extends MetaRecord {

   DeviceIndependentBitmap bitmap;
   int rasterOp = 13369376;
   Rectangle destRect,
             srcRect;
   boolean flipX,
           flipY;


   boolean signsDiffer(int first, int second) {
      boolean firstNonNegative = first >= 0;
      boolean secondNonNegative = second >= 0;
      return firstNonNegative != secondNonNegative;
   }


   // Raster operations other than these cannot be rendered
   void checkRasterOp(Metafile metafile) {
      if (this.rasterOp != 13369376 && this.rasterOp != 3342344 && this.rasterOp != 15728673 && this.rasterOp != 5898313 &&
                  this.rasterOp != 5570569 && this.rasterOp != 66 && this.rasterOp != 16711778) {
         metafile.markUnrenderable();
      }
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      return renderer.drawBitmap(this.bitmap, null, this.destRect, null, this.srcRect, this.flipX, this.flipY, this.rasterOp);
   }
}
