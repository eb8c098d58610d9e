/*
 * Passes right/bottom and left/top as doubles to scalePageSize; for example, 4/2 and 3/1 give 2.0
 * and 3.0.
 */
package com.dranetor.MetafileRenderer;

class MetaScaleViewportRecord extends Rect16Record
{
   public boolean execute(MetafileGraphicsRenderer renderer, int index) {
      renderer.scalePageSize((double)this.right / (double)this.bottom, (double)this.left / (double)this.top);
      return true;
   }
}
