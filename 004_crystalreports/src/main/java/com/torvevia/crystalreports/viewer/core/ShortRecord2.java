package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class ShortRecord2 extends EMRecord {
    private int count;
    
    /**
     * Reads one short as a count; an I/O failure returns false.
     */
    public boolean read(ValueReader reader, RecordContext context) {
        try {
            count = reader.readShort();
        }
        catch (IOException e) {
            return false;
        }
        return process(context);
    }
    
    /**
     * Accepts the record with no effect on the context.
     */
    public boolean process(RecordContext context) {
        return true;
    }
}
