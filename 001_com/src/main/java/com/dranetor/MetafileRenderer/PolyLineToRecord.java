package com.dranetor.MetafileRenderer;

/** EMR_POLYLINETO: a polyline starting with a line from the current position. */
class PolyLineToRecord extends PolygonReadRecord {
    /**
     * Kept in step with PolyLineTo16Record, which sets closed the same way.
     */
    PolyLineToRecord() {
        this.closed = true;
    }
}
