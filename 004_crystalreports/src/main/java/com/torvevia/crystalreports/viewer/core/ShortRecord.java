package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class ShortRecord extends FieldValueBase
{

    public ShortRecord()
    {
    }

    public boolean read(ValueReader valuereader, RecordContext recordcontext)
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

        return process(recordcontext);
    }

    public boolean process(RecordContext recordcontext)
    {
        return true;
    }

    private int _iValue;
}
