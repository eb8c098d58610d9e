/*
 * Record that reads one compact integer and stores it as the record context's sequence. If the
 * read throws IOException, read returns false and the context is left unchanged.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class IntResult extends EMRecord {
    public IntResult() {
        this.value = 1;
    }

    public IntResult(final int value) {
        this.value = 1;
        this.value = value;
    }

    @Override
    public boolean read(final ValueReader tslvRecordInput, final RecordContext recordContext) {
        try {
            this.value = tslvRecordInput.readCompactInt();
            return this.process(recordContext);
        }
        catch (IOException ex) {
            return false;
        }
    }

    public boolean process(final RecordContext recordContext) {
        // Calling process alone reapplies the stored value, which is 1 when nothing has been read.
        recordContext.setSequence(this.value);
        return true;
    }

    private int value;
}
