package com.dranetor.MetafileRenderer;

class MetaScaleViewportRecord extends ScaleRecord
{
   public boolean render(MetafileGraphicsRenderer renderer, int index) {
      renderer.scalePageSize((double)this.xNumerator / (double)this.xDenominator, (double)this.yNumerator / (double)this.yDenominator);
      return true;
   }
}
