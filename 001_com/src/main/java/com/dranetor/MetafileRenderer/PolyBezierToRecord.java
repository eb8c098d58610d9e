package com.dranetor.MetafileRenderer;

/** EMR_POLYBEZIERTO: Bezier curves continuing from the current position. */
class PolyBezierToRecord extends LongPointsRecord {
    /**
     * Kept in step with PolyBezierTo16Record, which sets closed the same way.
     */
    PolyBezierToRecord() {
        this.closed = true;
    }
}
