/*
 * Reads two shorts in order and passes the first to a TotallerBase as its message id and the
 * second as its record count.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class ShortPairRecord extends ReportObject
{
    private int first;
    private int second;

    public ShortPairRecord()
    {
    }

    public boolean readFrom(ValueReader reader, TotallerBase dest)
    {
        try
        {
            first = reader.readShort();
            second = reader.readShort();
        }
        catch (IOException exc)
        {
            // On a failed read dest is left untouched, but if only the second read fails, first
            // already holds the new value.
            return false;
        }

        return writeTo(dest);
    }

    public boolean writeTo(TotallerBase dest)
    {
        dest.setMessageId(first);
        dest.setRecordCount(second);
        return true;
    }

}
