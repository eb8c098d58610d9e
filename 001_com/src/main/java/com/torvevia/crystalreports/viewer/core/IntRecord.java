/*
 * Holds one integer, read as a compact int from a ValueReader and passed to a TotallerBase as its
 * message id.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class IntRecord extends ReportObject
{
    private int value = 1;

    public IntRecord()
    {
    }

    public IntRecord(int v)
    {
        value = v;
    }

    public boolean readFrom(ValueReader reader, TotallerBase dest)
    {
        try
        {
            value = reader.readCompactInt();
        }
        catch (IOException exc)
        {
            // A failed read returns false before dest is touched, and value keeps what it held
            // before.
            return false;
        }

        return writeTo(dest);
    }

    public boolean writeTo(TotallerBase dest)
    {
        dest.setMessageId(value);
        return true;
    }

}
