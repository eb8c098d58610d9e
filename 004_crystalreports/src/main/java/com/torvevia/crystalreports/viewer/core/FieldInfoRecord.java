/*
 * Reads a field record as three strings (name, owner, description) followed by two shorts (left,
 * top), then returns the result of writeTo, which is true.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class FieldInfoRecord extends ReportObject {
    private String name;
    private String owner;
    private String description;
    private int left;
    private int top;

    /**
     * Reads run in stream order, so an IOException part way through returns false before writeTo
     * runs and leaves the earlier fields assigned.
     */
    public boolean readFrom(ValueReader reader, TotallerBase context) {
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

        return writeTo(context);
    }

    public boolean writeTo(TotallerBase context) {
        return true;
    }
}
