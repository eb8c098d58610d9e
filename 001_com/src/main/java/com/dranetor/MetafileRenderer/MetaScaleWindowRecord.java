/*
 * Passes right/bottom and left/top as doubles to scaleExtent; for example, 6/3 and 2/4 give 2.0
 * and 0.5.
 */
package com.dranetor.MetafileRenderer;

class MetaScaleWindowRecord extends Rect16Record
{
   public boolean execute(MetafileGraphicsRenderer renderer, int index) {
      renderer.scaleExtent((double)this.right / (double)this.bottom, (double)this.left / (double)this.top);
      return true;
   }
}
