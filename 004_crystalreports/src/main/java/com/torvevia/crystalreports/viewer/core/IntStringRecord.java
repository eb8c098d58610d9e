package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class IntStringRecord extends EMRecord {
    private int type;
    private String value;

    public IntStringRecord() { }
    
    public IntStringRecord(int type, String value) {
        this.type = type;
        this.value = value;
    }
    
    public int getType() { return type; }
    
    public String getValue() { return value; }
    
    /**
     * Reads a compact int type and then a string; on an I/O failure the record is not added to the
     * context.
     */
    public boolean read(ValueReader reader, RecordContext context) {
        try {
            type = reader.readCompactInt();
            value = reader.readString();
            // legacy type codes are mapped to a single code
            if (type == 61 || type == 615)
                type = 545;
        }
        catch (IOException e) {
            return false;
        }
        
        return process(context);
    }
    
    public boolean process(RecordContext context) {
        context.add(this);
        return true;
    }
    
    private static final int legacyTypeA = 61;
    private static final int legacyTypeB = 615;
}
