/*
 * Draws an open arc from the inherited bounds and angles, ignoring the current position.
 */
package com.dranetor.MetafileRenderer;

class MetaArcRecord extends ArcRecord2 {
    public boolean execute(MetafileGraphicsRenderer renderer, int index) {
        renderer.drawArcOpen(this.bounds, this.startAngle, this.sweepAngle, true, false);
        return true;
    }
}
