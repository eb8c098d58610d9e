package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class ShortValueRecord extends EMRecord {
    private int value;
    
    /**
     * Reads one short; an I/O failure returns false before process is called.
     */
    public boolean read(ValueReader reader, RecordContext context) {
        try {
            value = reader.readShort();
        }
        catch (IOException e) {
            return false;
        }
        return process(context);
    }
    
    /**
     * Accepts the value without passing it to the context.
     */
    public boolean process(RecordContext context) {
        return true;
    }
}
