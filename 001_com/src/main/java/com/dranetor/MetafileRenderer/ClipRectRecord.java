/*
 * Reads one rectangle as this record's payload and prints it in describe; it defines no execute of
 * its own here.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * Record holding a clip rectangle.
 */
class ClipRectRecord extends MetaRecord
{
    /**
     * Stays null until parseRecord succeeds, so describe then prints "null".
     */
    Rectangle clipBounds;

    boolean parseRecord(Metafile metafile)
    {
        try
        {
            clipBounds = readRectangleYX16();
            return true;
        }
        catch (IOException ex)
        {
            // A failed read reports false to the caller instead of throwing.
            return false;
        }
    }

    public String describe()
    {
        StringBuffer s = new StringBuffer();
        s.append(clipBounds);
        return s.toString();
    }
}
