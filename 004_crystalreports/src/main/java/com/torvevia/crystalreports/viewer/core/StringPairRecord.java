/*
 * Name-and-label record read as two consecutive strings. process then appends it to the context's
 * pair list, so each successful read adds one entry.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class StringPairRecord extends EMRecord {
    private String name;
    private String label;
    
    public StringPairRecord() { }
    
    /**
     * When built directly, the label defaults to the name.
     */
    public StringPairRecord(String name) {
        this.name = name;
        this.label = this.name;
    }
    
    public String getName() { return name; }
    
    public String getLabel() { return label; }

    public boolean read(ValueReader reader, RecordContext context) {
        // The context flags are set before reading, so they stay set even when a string read fails
        // and false is returned.
        context.setFlags(2048);
        try {
            name = reader.readString();
            label = reader.readString();
        }
        catch (IOException e) {
            return false;
        }
        
        return process(context);
    }
    
    public boolean process(RecordContext context) {
        context.getPairs().add(this);
        return true;
    }
}
