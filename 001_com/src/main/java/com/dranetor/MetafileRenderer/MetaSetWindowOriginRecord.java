package com.dranetor.MetafileRenderer;

class MetaSetWindowOriginRecord extends MetaPointRecord {
    /**
     * Always reports success.
     */
    public boolean execute(MetafileGraphicsRenderer metafilegraphicsrenderer, int i) {
        metafilegraphicsrenderer.setOrigin(this.point);
        return true;
    }
}
