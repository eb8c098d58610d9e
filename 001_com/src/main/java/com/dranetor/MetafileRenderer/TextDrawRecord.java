package com.dranetor.MetafileRenderer;

class TextDrawRecord extends ArcRecord2 {
    public boolean execute(MetafileGraphicsRenderer metafilegraphicsrenderer, int i) {
        // Draws the parsed arc with the flags true and false, always reporting success.
        metafilegraphicsrenderer.drawArc(this.bounds, this.startAngle, this.sweepAngle, true, false);
        return true;
    }
}
