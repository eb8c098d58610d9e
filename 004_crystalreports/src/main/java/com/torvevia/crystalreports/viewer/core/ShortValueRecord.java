/*
 * Reads one short into value. An IOException returns false. Otherwise it returns writeTo's result,
 * which is true and leaves the context unused.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class ShortValueRecord extends ReportObject {
    private int value;
    
    public boolean readFrom(ValueReader reader, TotallerBase context) {
        try {
            value = reader.readShort();
        }
        catch (IOException e) {
            return false;
        }
        return writeTo(context);
    }
    
    public boolean writeTo(TotallerBase context) {
        return true;
    }
}
