/*
 * Executes a parsed arc by filling it first, then drawing its outline over the fill, and always
 * reports success.
 */
package com.dranetor.MetafileRenderer;

class ArcDrawRecord extends ArcRecord2
{
  public boolean execute(MetafileGraphicsRenderer renderer, int index) {
    renderer.fillArc(this.bounds, this.startAngle, this.sweepAngle, true);
    renderer.drawArc(this.bounds, this.startAngle, this.sweepAngle, true, false);
    return true;
  }
}
