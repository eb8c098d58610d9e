package com.dranetor.MetafileRenderer;

/** EMR_LINETO: draws from the current position to the point, which becomes current. */
class LineToRecord extends PointRecord2
{
   public boolean execute(MetafileGraphicsRenderer renderer, int index) {
      // Reports success whatever lineTo does.
      renderer.lineTo(this.point);
      return true;
   }
}
