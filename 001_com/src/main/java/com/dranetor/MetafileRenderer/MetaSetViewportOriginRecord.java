/*
 * Passes the inherited point to the renderer's setPosition as a Point2D.
 */
package com.dranetor.MetafileRenderer;

import java.awt.geom.Point2D;

class MetaSetViewportOriginRecord extends MetaPointRecord {
    public boolean execute(MetafileGraphicsRenderer renderer, int index) {
        renderer.setPosition((Point2D) this.point);
        return true;
    }
}
