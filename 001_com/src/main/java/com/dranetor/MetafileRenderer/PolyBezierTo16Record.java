package com.dranetor.MetafileRenderer;

/** EMR_POLYBEZIERTO16: PolyBezierToRecord with 16-bit points. */
class PolyBezierTo16Record extends ShortPointsRecord {
    /**
     * Kept in step with PolyBezierToRecord, which sets closed the same way.
     */
    PolyBezierTo16Record() {
        this.closed = true;
    }
}
