package com.dranetor.MetafileRenderer;

class MetaScaleWindowRecord extends ScaleRecord
{
   public boolean render(MetafileGraphicsRenderer renderer, int index) {
      renderer.scaleExtent((double)this.xNumerator / (double)this.xDenominator, (double)this.yNumerator / (double)this.yDenominator);
      return true;
   }
}
