package com.dranetor.MetafileRenderer;

/** EMR_POLYLINETO16: PolyLineToRecord with 16-bit points. */
class PolyLineTo16Record extends PolyLine16Record {
    /**
     * Kept in step with PolyLineToRecord; only the point reading differs.
     */
    PolyLineTo16Record() {
        this.closed = true;
    }
}
