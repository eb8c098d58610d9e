package com.dranetor.MetafileRenderer;

/**
 * Passes the inherited point to the renderer's setOrigin.
 */
class MetaSetWindowOriginRecord extends MetaPointRecord {
    public boolean execute(MetafileGraphicsRenderer renderer, int index) {
        renderer.setOrigin(this.point);
        return true;
    }
}
