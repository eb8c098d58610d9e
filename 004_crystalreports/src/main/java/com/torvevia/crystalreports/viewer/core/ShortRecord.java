package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class ShortRecord extends ReportObject
{

    public ShortRecord()
    {
    }

    public boolean readFrom(ValueReader valuereader, TotallerBase recordcontext)
    {
        try
        {
            // Reads one short from the stream; an IOException makes read return false and process
            // is never called.
            _iValue = valuereader.readShort();
        }
        catch(IOException ioexception)
        {
            return false;
        }

        return writeTo(recordcontext);
    }

    public boolean writeTo(TotallerBase recordcontext)
    {
        return true;
    }

    private int _iValue;
}
