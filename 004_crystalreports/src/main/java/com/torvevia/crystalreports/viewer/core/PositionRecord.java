/*
 * Record that reads two shorts in order, the first into the context's sequence and the second into
 * its mode. An IOException during either read makes read return false, and the context is not
 * touched.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class PositionRecord extends EMRecord {
    @Override
    public boolean read(final ValueReader tslvRecordInput, final RecordContext recordContext) {
        try {
            this.offsetX = tslvRecordInput.readShort();
            this.offsetY = tslvRecordInput.readShort();
            return this.process(recordContext);
        }
        catch (IOException ex) {
            return false;
        }
    }

    public boolean process(final RecordContext recordContext) {
        recordContext.setSequence(this.offsetX);
        recordContext.setMode(this.offsetY);
        return true;
    }

    private int offsetX;
    private int offsetY;
}
