/*
 * Reads a single short into count. An IOException returns false. Otherwise the result of writeTo
 * is returned, which is true and does not use the context.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class ShortRecord2 extends ReportObject {
    private int count;
    
    public boolean readFrom(ValueReader reader, TotallerBase context) {
        try {
            count = reader.readShort();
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
