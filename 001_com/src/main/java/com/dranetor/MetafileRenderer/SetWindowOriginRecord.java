package com.dranetor.MetafileRenderer;

/** EMR_SETWINDOWORGEX: sets the window origin in logical units. */
class SetWindowOriginRecord extends PointRecord2
{
   /**
    * The point is parsed by PointRecord2; this only applies it.
    */
   public boolean execute(MetafileGraphicsRenderer renderer, int index) {
      renderer.setOrigin(this.point);
      return true;
   }
}
