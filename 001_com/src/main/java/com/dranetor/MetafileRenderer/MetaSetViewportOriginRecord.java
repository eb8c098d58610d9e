package com.dranetor.MetafileRenderer;

import java.awt.geom.Point2D;

class MetaSetViewportOriginRecord extends MetaPointRecord {
    /**
     * Always reports success.
     */
    public boolean execute(MetafileGraphicsRenderer metafilegraphicsrenderer, int i) {
        metafilegraphicsrenderer.setPosition((Point2D) this.point);
        return true;
    }
}
