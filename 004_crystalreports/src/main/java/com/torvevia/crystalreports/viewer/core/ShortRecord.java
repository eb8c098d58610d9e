/*
 * Reads one short into a field; a read failure returns false, otherwise the result of writeTo,
 * which returns true.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class ShortRecord extends ReportObject
{

    public ShortRecord()
    {
    }

    public boolean readFrom(ValueReader reader, TotallerBase context)
    {
        try
        {
            _iValue = reader.readShort();
        }
        catch(IOException e)
        {
            return false;
        }

        return writeTo(context);
    }

    public boolean writeTo(TotallerBase context)
    {
        return true;
    }

    private int _iValue;
}
