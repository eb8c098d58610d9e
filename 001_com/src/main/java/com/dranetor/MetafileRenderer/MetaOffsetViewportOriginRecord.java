package com.dranetor.MetafileRenderer;

class MetaOffsetViewportOriginRecord extends Extent16Record {
    public boolean execute(MetafileGraphicsRenderer metafilegraphicsrenderer, int i) {
        // Always reports success.
        metafilegraphicsrenderer.movePosition(this.x, this.y);
        return true;
    }
}
