package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

/**
 * Reads three strings and two shorts in that fixed order; any I/O failure returns false.
 */
public class FieldInfoRecord extends EMRecord {
    private String name;
    private String owner;
    private String description;
    private int left;
    private int top;

    public boolean read(ValueReader reader, RecordContext context) {
        try {
            name = reader.readString();
            owner = reader.readString();
            description = reader.readString();
            left = reader.readShort();
            top = reader.readShort();
        }
        catch (IOException e) {
            return false;
        }

        return process(context);
    }

    public boolean process(RecordContext context) {
        return true;
    }
}
