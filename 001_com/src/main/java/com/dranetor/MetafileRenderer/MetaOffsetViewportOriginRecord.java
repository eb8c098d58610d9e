/*
 * Passes the inherited x and y offsets to the renderer's movePosition.
 */
package com.dranetor.MetafileRenderer;

class MetaOffsetViewportOriginRecord extends Extent16Record {
    public boolean execute(MetafileGraphicsRenderer renderer, int index) {
        renderer.movePosition(this.x, this.y);
        return true;
    }
}
