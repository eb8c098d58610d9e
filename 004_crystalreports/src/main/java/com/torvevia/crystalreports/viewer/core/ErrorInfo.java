/*
 * Carries an error code and message read from a report stream and passes them to the context as
 * its current message.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class ErrorInfo extends ReportObject {
    private int type;
    private String value;

    public ErrorInfo() { }
    
    public ErrorInfo(int type, String value) {
        this.type = type;
        this.value = value;
    }
    
    public int getCode() { return type; }
    
    public String getText() { return value; }
    
    /**
     * Reads a compact int code, then a string; codes 61 and 615 are rewritten to 545 before
     * writeTo hands the object on. An IOException returns false without calling the context.
     */
    public boolean readFrom(ValueReader reader, TotallerBase context) {
        try {
            type = reader.readCompactInt();
            value = reader.readString();
            // legacy type codes are mapped to a single code
            if (type == legacyTypeA || type == legacyTypeB)
                type = 545;
        }
        catch (IOException e) {
            return false;
        }
        
        return writeTo(context);
    }
    
    public boolean writeTo(TotallerBase context) {
        context.setMessage(this);
        return true;
    }
    
    private static final int legacyTypeA = 61;
    private static final int legacyTypeB = 615;
}
