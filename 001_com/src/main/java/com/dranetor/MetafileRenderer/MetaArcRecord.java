package com.dranetor.MetafileRenderer;

class MetaArcRecord extends ArcRecord2 {
    public boolean execute(MetafileGraphicsRenderer metafilegraphicsrenderer, int i) {
        // Draws the parsed arc with the flags true and false, always reporting success.
        metafilegraphicsrenderer.drawArcOpen(this.bounds, this.startAngle, this.sweepAngle, true, false);
        return true;
    }
}
