/*
 * Reads one short and, in process, passes it to the context's setValue. A read failure returns
 * false before the context is touched.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class ShortSetRecord extends EMRecord {
    private int value;
    
    public boolean read(ValueReader reader, RecordContext context) {
        try {
            value = reader.readShort();
        }
        catch (IOException e) {
            return false;
        }
        
        return process(context);
    }
    
    public boolean process(RecordContext context) {
        context.setValue(value);
        return true;
    }
}
